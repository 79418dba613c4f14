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
	public CompositeBakedModel(IBakedModel[] paramModels, long[] paramData) {
		models = paramModels;
		data = paramData;
	}

	@Override
	public final TextureAtlasSprite func_177554_e() {
		return ChunkAccessHelper.resolveDelegate(this).func_177554_e();
	}

	@Override
	public final List func_188616_a(IBlockState paramIBlockState, EnumFacing paramEnumFacing, long paramLong) {
		IBakedModel[] arrayOfIBakedModel = models;
		long[] arrayOfLong = data;

		// the first non-empty quad list is returned as is; it is only copied once a second one has to be merged in
		boolean bool2 = true;
		// Stays null while every list is empty, so an empty result is the shared empty list, never
		// a new ArrayList.
		List localObject = null;
		if (arrayOfLong != null) {
			int k = ChunkAccessHelper.keyHash(paramLong);
			// Data is a run of groups: a header long, then the entries findIndex searches. The
			// header's high 32 bits go to findIndex and its low 32 bits give the entry count, e.g.
			// (3L << 32) | 2 passes 3 and then skips 2 entries.
			for (int i = 0; i < arrayOfLong.length;) {
				long l = arrayOfLong[(i++)];
				int j = ChunkAccessHelper.findIndex(arrayOfLong, i, (int) (l >>> 32), k);
				i += (int) l;
				// -1 means this group has no model for the key. A null model in the slot is
				// skipped as well.
				if (j != -1) {
					IBakedModel localObject2 = arrayOfIBakedModel[j];
					if (localObject2 != null) {
						List localObject3;
						if (!(localObject3 = localObject2.func_188616_a(paramIBlockState, paramEnumFacing, paramLong)).isEmpty()) {
							if (localObject == null) {
								localObject = localObject3;
								continue;
							}
							if (bool2) {
								bool2 = false;
								List localObject5;
								(localObject5 = new ArrayList(localObject.size() + localObject3.size())).addAll(localObject);
								localObject = localObject5;
							}
							localObject.addAll(localObject3);
						}
					}
				}
			}
		} else {
			// Without data every model is asked, and none may be null here.
			IBakedModel[] arrayOfIBakedModel2 = arrayOfIBakedModel;
			int i = arrayOfIBakedModel2.length;
			for (int j = 0; j < i; j++) {
				IBakedModel localIBakedModel;
				List localObject3;
				if (!(localObject3 = (localIBakedModel = arrayOfIBakedModel2[j]).func_188616_a(paramIBlockState, paramEnumFacing, paramLong)).isEmpty()) {
					if (localObject == null) {
						localObject = localObject3;
						continue;
					}
					if (bool2) {
						bool2 = false;
						List localObject4;
						(localObject4 = new ArrayList(localObject.size() + localObject3.size())).addAll(localObject);
						localObject = localObject4;
					}
					localObject.addAll(localObject3);
				}
			}
		}
		// A single contributing model's own list is returned uncopied, so callers must not modify
		// the result.
		return localObject != null ? localObject : Collections.emptyList();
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
	public final Pair handlePerspective(ItemCameraTransforms.TransformType paramTransformType) {
		return ChunkAccessHelper.resolveDelegate(this).handlePerspective(paramTransformType);
	}

	@Override
	public final boolean isAmbientOcclusion(IBlockState paramIBlockState) {
		return ChunkAccessHelper.resolveDelegate(this).isAmbientOcclusion(paramIBlockState);
	}
}
