// Stand-in for Forge's IModel (the host is not rebuilt).
package net.minecraftforge.client.model;

import com.google.common.collect.ImmutableMap;
import java.util.Collection;
import java.util.function.Function;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.model.IModelState;

public interface IModel {
    Collection getDependencies();

    Collection getTextures();

    IBakedModel bake(IModelState state, VertexFormat format, Function<ResourceLocation, TextureAtlasSprite> textureGetter);

    IModelState getDefaultState();

    default IModel retexture(ImmutableMap<String, String> textures) { return this; }
}
