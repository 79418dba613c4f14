package miteren;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Matrix4f;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms.TransformType;
import net.minecraft.client.renderer.block.model.ItemOverride;
import net.minecraft.client.renderer.block.model.ItemOverrideList;
import net.minecraft.client.renderer.block.model.ItemTransformVec3f;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;

import org.apache.commons.lang3.tuple.Pair;
import org.lwjgl.util.vector.Vector3f;

public final class BakedQuadModel implements IBakedModel {

	public BakedQuadModel(
		final int[] quadData,
		final boolean ambientOcclusion,
		final boolean sideLit,
		final boolean hasTransforms,
		final boolean gui3d,
		final TextureAtlasSprite sprite,
		final int[] transformIndices,
		final byte[] rawOverrides,
		final MeshData source) {
		// transformIndices[0] is a flag word and each set bit owns three data ints, e.g. flags
		// 0x31 needs length 1 + 3 * 3 = 10.
		assert transformIndices == null || transformIndices.length == 1 + Integer.bitCount(transformIndices[0]) * 3;

		this.quadData = quadData;
		this.ambientOcclusion = ambientOcclusion;
		this.sideLit = sideLit;
		this.hasTransforms = hasTransforms;
		this.gui3d = gui3d;
		this.sprite = sprite;
		this.transformIndices = transformIndices;

		this.rawOverrides = rawOverrides;

		this.source = source;
	}

	@Override
	public final boolean func_177556_c() {
		return hasTransforms;
	}

	@Override
	public final boolean func_188618_c() {
		return gui3d;
	}

	@Override
	public final boolean func_177555_b() {
		return sideLit;
	}

	@Override
	public final ItemCameraTransforms func_177552_f() {
		if (transformIndices == null) {
			return ItemCameraTransforms.field_178357_a;
		}

		ItemTransformVec3f none = ItemTransformVec3f.field_178366_a, thirdPersonLeftHand = none, thirdPersonRightHand = none, firstPersonLeftHand = none,
			firstPersonRightHand = none, head = none, gui = none, ground = none, fixed = none;

		int flags = transformIndices[0], data = 1;

		Vector3f translation, rotation, scale;
		for (int index = 0; index < 8; index++) {
			// Slot i uses the nibble at bits 4i to 4i+3; bits 1, 2 and 4 select translation,
			// rotation and scale.
			int vec3Flags = 0xf & flags >>> (index << 2);
			if (vec3Flags == 0) {
				continue;
			}

			translation = ItemTransformVec3f.field_178366_a.field_178365_c;
			rotation = ItemTransformVec3f.field_178366_a.field_178364_b;
			scale = ItemTransformVec3f.field_178366_a.field_178363_d;

			// Flag 8 marks the slot present but reads no data, leaving every component at the
			// default.
			if ((vec3Flags & 8) == 0) {
				if ((vec3Flags & 1) != 0) {
					// Data is consumed in translation, rotation, scale order; changing it misreads
					// every later value.
					translation = new Vector3f(Float.intBitsToFloat(transformIndices[data++]), Float.intBitsToFloat(transformIndices[data++]), Float.intBitsToFloat(transformIndices[data++]));
				}
				if ((vec3Flags & 2) != 0) {
					// Rotation is stored in radians and negated, e.g. 1.0 becomes -57.29578
					// degrees.
					rotation = new Vector3f(Float.intBitsToFloat(transformIndices[data++]) * -RAD_TO_DEG, Float.intBitsToFloat(transformIndices[data++]) * -RAD_TO_DEG, Float.intBitsToFloat(transformIndices[data++]) * -RAD_TO_DEG);
				}
				if ((vec3Flags & 4) != 0) {
					scale = new Vector3f(Float.intBitsToFloat(transformIndices[data++]), Float.intBitsToFloat(transformIndices[data++]), Float.intBitsToFloat(transformIndices[data++]));
				}
			}
			// The constructor takes rotation before translation, unlike the read order.
			ItemTransformVec3f vec3f = new ItemTransformVec3f(rotation, translation, scale);

			// Slot order follows the ItemCameraTransforms constructor arguments.
			switch (index) {
				case 0:
					thirdPersonLeftHand = vec3f;
					break;
				case 1:
					thirdPersonRightHand = vec3f;
					break;
				case 2:
					firstPersonLeftHand = vec3f;
					break;
				case 3:
					firstPersonRightHand = vec3f;
					break;
				case 4:
					head = vec3f;
					break;
				case 5:
					gui = vec3f;
					break;
				case 6:
					ground = vec3f;
					break;
				case 7:
					fixed = vec3f;
					break;
				default:
					throw new IllegalStateException();
			}
		}

		return new ItemCameraTransforms(thirdPersonLeftHand, thirdPersonRightHand, firstPersonLeftHand, firstPersonRightHand, head, gui, ground, fixed);
	}

	@Override
	public final ItemOverrideList func_188617_f() {
		if (rawOverrides == null) {
			return ItemOverrideList.field_188022_a;
		}

		List overrides = new ArrayList();

		ByteBuffer buf = ByteBuffer.wrap(rawOverrides);
		// Each record is an int end position, then (string, float) pairs until the buffer reaches
		// that absolute position, then the model location. A non-null array must hold at least one
		// record, since reading starts before hasRemaining is checked.
		do {
			int end = ChunkAccessHelper.readInt(buf);
			// Keeps insertion order
			Map map = new LinkedHashMap();
			while (buf.position() < end) {
				map.put(new ResourceLocation(ChunkAccessHelper.readString(buf)), buf.getFloat());
			}
			overrides.add(new ItemOverride(new ResourceLocation(ChunkAccessHelper.readString(buf)), map));
		} while (buf.hasRemaining());

		return new ItemOverrideList(overrides);
	}

	@Override
	public final TextureAtlasSprite func_177554_e() {
		return sprite;
	}

	@Override
	public final List func_188616_a(final IBlockState block, final EnumFacing side, final long rand) {
		// With a source, quads come from it on every call and nothing is cached.
		if (source != null) {
			return ChunkAccessHelper.getQuads(source, this, side, rand);
		}

		List[] cache = quadCache;
		if (cache == null) {
			// Concurrent first calls may each build the lists; the volatile field publishes
			// whichever is stored last.
			this.quadCache = cache = ChunkAccessHelper.buildQuadLists(quadData, ambientOcclusion);
		}

		return cache[ChunkAccessHelper.faceIndex(side)];
	}

	@Override
	public final Pair handlePerspective(final TransformType cameraTransformType) {
		DoubleBuffer mat = ChunkAccessHelper.getTransformMatrix(transformIndices, cameraTransformType, false, null, null, null);

		Matrix4f matrix = new Matrix4f();
		// No matrix for this transform gives the identity.
		if (mat == null) {
			matrix.m00 = 1.0F;
			matrix.m11 = 1.0F;
			matrix.m22 = 1.0F;
			matrix.m33 = 1.0F;
		} else {
			// The buffer is column-major: entries 0 to 3 fill column 0, entries 12 to 15 column 3.
			matrix.m00 = (float) mat.get(0);
			matrix.m10 = (float) mat.get(1);
			matrix.m20 = (float) mat.get(2);
			matrix.m30 = (float) mat.get(3);
			matrix.m01 = (float) mat.get(4);
			matrix.m11 = (float) mat.get(5);
			matrix.m21 = (float) mat.get(6);
			matrix.m31 = (float) mat.get(7);
			matrix.m02 = (float) mat.get(8);
			matrix.m12 = (float) mat.get(9);
			matrix.m22 = (float) mat.get(10);
			matrix.m32 = (float) mat.get(11);
			matrix.m03 = (float) mat.get(12);
			matrix.m13 = (float) mat.get(13);
			matrix.m23 = (float) mat.get(14);
			matrix.m33 = (float) mat.get(15);
		}

		return Pair.of(this, matrix);
	}

	public final MeshData source;
	private volatile List[] quadCache;

	private boolean sideLit, hasTransforms, gui3d, ambientOcclusion;

	private TextureAtlasSprite sprite;

	public final int[] quadData, transformIndices;
	public final byte[] rawOverrides;

	/**
	 * Must stay above EMPTY: static fields initialize in textual order, so EMPTY would otherwise
	 * receive null.
	 */
	public static final int[] transformData = new int[3];
	/**
	 * EMPTY shares transformData as its quad data, so writes to that array change EMPTY.
	 */
	public static final BakedQuadModel EMPTY = new BakedQuadModel(transformData, false, false, true, false, null, null, null, null);
	public static final VertexFormat VERTEX_FORMAT = ChunkAccessHelper.getVertexFormat();
	private static final float RAD_TO_DEG = 57.29578F;
	public static final Field TEXTURE_MAP_FIELD = AsmUtil.findField(TextureMap.class, "field_110574_e", true);

}
