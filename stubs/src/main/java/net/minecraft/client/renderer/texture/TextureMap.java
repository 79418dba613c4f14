// Stand-in for Minecraft's TextureMap (the host is not rebuilt).
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.util.ResourceLocation;

public class TextureMap {
    public static final ResourceLocation field_174945_f = new ResourceLocation("blocks");
    private final Map<String, TextureAtlasSprite> field_110574_e = new HashMap<>();
}
