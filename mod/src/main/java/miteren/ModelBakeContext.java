package miteren;

import net.minecraft.client.renderer.texture.TextureMap;

/** What FcModel bakes with: the atlas whose sprites stand in for a missing texture getter. */
final class ModelBakeContext {

	public TextureMap atlas;
}
