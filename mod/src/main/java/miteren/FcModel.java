package miteren;

import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelRotation;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.IModel;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.common.model.IModelState;

/**
 * An IModel backed by ModelData; location identifies the model in warnings and in helper calls.
 */
final class FcModel implements IModel {

	private ModelData data;

	private String location;

	public FcModel(ModelData data, String location) {
		this.data = data;
		this.location = location;
	}

	@Override
	public Collection getDependencies() {

		// With no bytes there are no dependencies.
		if (data.bytes == null) {
			return java.util.Collections.emptyList();
		}

		java.util.List<ResourceLocation> result = new ArrayList();

		ByteBuffer b = ByteBuffer.wrap(data.bytes);

		// The loop always reads at least one entry. Each pass jumps to the position the helper
		// returns, then reads one location name, until the buffer is used up.
		do {
			b.position(ChunkAccessHelper.readEntryPosition(b));
			result.add(new ResourceLocation(ChunkAccessHelper.readString(b)));
		} while (b.hasRemaining());

		return result;

	}

	@Override
	public Collection getTextures() {

		// The set removes duplicate texture names before they become ResourceLocations.
		Set<String> textures = new ObjectHashSet((byte) 0);
		try {
			ChunkAccessHelper.collectTextures((ModelBakeContext) ModelRegistry.bakeContext.get(), data, location,
					textures);
		} catch (IOException err) {
			// getTextures cannot throw checked exceptions, so the IOException is wrapped.
			throw new RuntimeException(err);
		}

		if (textures.isEmpty()) {
			return Collections.emptyList();
		}

		List<ResourceLocation> result = new ArrayList<>(
				textures.size());

		for (String s : textures) {
			result.add(new ResourceLocation(s));
		}

		return result;

	}

	@Override
	public IBakedModel bake(IModelState state, VertexFormat format,
			Function<ResourceLocation, TextureAtlasSprite> bakedTextureGetter) {
		// The default texture getter is passed on as null; any other getter is passed through
		// unchanged.
		if(bakedTextureGetter == ModelLoader.defaultTextureGetter())
			bakedTextureGetter = null;
		try {
			return ChunkAccessHelper.bakeModel((ModelBakeContext) ModelRegistry.bakeContext.get(),
					data, location, bakedTextureGetter);
		} catch (IOException err) {

			// A failure is logged and the missing model returned, so one bad model doesn't abort
			// baking.
			AsmUtil.warn(ResourceCategory.MODEL,
					"Error processing IModel %s", location, err.getMessage());
			return ChunkAccessHelper.missingModel();
		}
	}

	@Override
	public IModel retexture(ImmutableMap<String, String> textures) {

		// With no replacements, this same instance is returned and nothing is copied.
		if (textures.isEmpty()) {
			return this;
		}

		// Changes go to a copy, so this model's data stays unchanged.
		ModelData other = new ModelData(data);

		for (Iterator<Map.Entry<String, String>> i = textures.entrySet()
				.iterator(); i.hasNext();) {

			Map.Entry<String, String> e = i.next();

			String key = e.getKey();
			String value = e.getValue();

			// A '#'-prefixed key only gets a warning when its value is non-empty or the unprefixed
			// key is also present. Otherwise the prefix is dropped: {"#all": ""} sets "all" to "".
			if (key.startsWith("#")) {
				AsmUtil.warn(ResourceCategory.MODEL,
						"Retexturing %s with key %s is a no-op (extra # prefix).",
						location, key);

				if (!value.isEmpty() || textures.containsKey(key = key.substring(1))) {
					continue;
				}
			}

			ChunkAccessHelper.setTexture(other, key, value);

		}

		return ChunkAccessHelper.createModel(other, location);
	}

	@Override
	public IModelState getDefaultState() {
		// The default state applies no rotation.
		return ModelRotation.X0_Y0;
	}

}
