package miteren;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.block.model.ItemOverrideList;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.EnumFacing;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Quads from several baked models merged into one. Display properties come from the model that
 * ChunkAccessHelper.resolveDelegate picks.
 */
final class CompositeBakedModel implements IBakedModel {
	private long[] data;

	public final IBakedModel[] models;

	/**
	 * Both arrays are kept as passed, not copied. A null data array means every model is queried.
	 */
	public CompositeBakedModel(IBakedModel[] models, long[] data) {
		this.models = models;
		this.data = data;
	}

	@Override
	public final TextureAtlasSprite func_177554_e() {
		return ChunkAccessHelper.resolveDelegate(this).func_177554_e();
	}

	@Override
	public final List func_188616_a(IBlockState state, EnumFacing side, long rand) {
		// the first non-empty quad list is returned as is; it is only copied once a second one has to be merged in
		boolean shared = true;
		// Stays null while every list is empty, so an empty result is the shared empty list, never
		// a new ArrayList.
		List quads = null;
		if (data != null) {
			int key = ChunkAccessHelper.keyHash(rand);
			// Data is a run of groups: a header long, then the entries findIndex searches. The
			// header's high 32 bits go to findIndex and its low 32 bits give the entry count, e.g.
			// (3L << 32) | 2 passes 3 and then skips 2 entries.
			for (int i = 0; i < data.length;) {
				long header = data[(i++)];
				int index = ChunkAccessHelper.findIndex(data, i, (int) (header >>> 32), key);
				i += (int) header;
				// -1 means this group has no model for the key. A null model in the slot is
				// skipped as well.
				if (index != -1) {
					IBakedModel model = models[index];
					if (model != null) {
						List modelQuads;
						if (!(modelQuads = model.func_188616_a(state, side, rand)).isEmpty()) {
							if (quads == null) {
								quads = modelQuads;
								continue;
							}
							if (shared) {
								shared = false;
								List copy;
								(copy = new ArrayList(quads.size() + modelQuads.size())).addAll(quads);
								quads = copy;
							}
							quads.addAll(modelQuads);
						}
					}
				}
			}
		} else {
			// Without data every model is asked, and none may be null here.
			int count = models.length;
			for (int i = 0; i < count; i++) {
				List modelQuads;
				if (!(modelQuads = models[i].func_188616_a(state, side, rand)).isEmpty()) {
					if (quads == null) {
						quads = modelQuads;
						continue;
					}
					if (shared) {
						shared = false;
						List copy;
						(copy = new ArrayList(quads.size() + modelQuads.size())).addAll(quads);
						quads = copy;
					}
					quads.addAll(modelQuads);
				}
			}
		}
		// A single contributing model's own list is returned uncopied, so callers must not modify
		// the result.
		return quads != null ? quads : Collections.emptyList();
	}

	@Override
	public final ItemCameraTransforms func_177552_f() {
		return ChunkAccessHelper.resolveDelegate(this).func_177552_f();
	}

	@Override
	public final ItemOverrideList func_188617_f() {
		return ChunkAccessHelper.resolveDelegate(this).func_188617_f();
	}

	@Override
	public final boolean func_188618_c() {
		return ChunkAccessHelper.resolveDelegate(this).func_188618_c();
	}

	@Override
	public final boolean func_177556_c() {
		return ChunkAccessHelper.resolveDelegate(this).func_177556_c();
	}

	@Override
	public final boolean func_177555_b() {
		return ChunkAccessHelper.resolveDelegate(this).func_177555_b();
	}

	@Override
	public final Pair handlePerspective(ItemCameraTransforms.TransformType cameraTransformType) {
		return ChunkAccessHelper.resolveDelegate(this).handlePerspective(cameraTransformType);
	}

	@Override
	public final boolean isAmbientOcclusion(IBlockState state) {
		return ChunkAccessHelper.resolveDelegate(this).isAmbientOcclusion(state);
	}
}
