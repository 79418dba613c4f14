// Stand-in for Forge's ModelLoader (the host is not rebuilt).
package net.minecraftforge.client.model;

import java.util.function.Function;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.ResourceLocation;

public class ModelLoader {
    private static final Function<ResourceLocation, TextureAtlasSprite> TEXTURES = l -> null;

    public static Function<ResourceLocation, TextureAtlasSprite> defaultTextureGetter() { return TEXTURES; }
}
