/*
 * Holds the working state of one block model as public fields with no logic of its own. The
 * constructor sizes the arrays: twelve slots for names and sprites, six per-side slots for models,
 * face data and baked models, and 256 block ids.
 */
package miteren;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;

final class BlockModelData {

	public static final String ATLAS_NAME = TextureMap.field_174945_f.func_110623_a();
	/**
	 * Built through the ObjectHashSet constructor that takes a marker byte.
	 */
	public final Set entries = new ObjectHashSet((byte) 0);
	public final int sizes[];
	public final int vertexIndices[][] = ChunkAccessHelper.createIndexTable();
	public final int offsets[] = new int[7];
	public String nameSlots[];
	public String names[];
	public String altNames[];
	public String extraNames[];
	public IBakedModel bakedModels[];
	public IBakedModel models[][];
	public int faceData[][];
	public TextureAtlasSprite sprites[];
	public TextureAtlasSprite sprite;
	public int sizeX;
	public int sizeY;
	public int quadCount;
	public int faceCount;
	public int layer;
	public String label;
	public boolean complete;
	public boolean visible;
	public boolean dirty;
	public boolean smoothed;
	public byte tint;
	public byte state;
	public byte flags;
	public byte mask;
	public byte lightMode;

	public Map lookup;
	public Map extra;
	public short blockIds[];
	public final IntArrayList cache;
	public byte lightData[];
	public byte light[];
	public short indexCounter;
	static final boolean $assertionsOff = !BlockModelData.class.desiredAssertionStatus();
	/**
	 * FACE_TABLE and SIDE_TABLE each hold 48 entries.
	 */
	public static final byte FACE_TABLE[] = {
        0, 3, 1, 2, 1, 2, 0, 3, 2, 0,
        3, 1, 3, 1, 2, 0, 4, 4, 4, 4,
        5, 5, 5, 5, 0, 0, 0, 0, 1, 1,
        1, 1, 2, 5, 3, 4, 3, 4, 2, 5,
        4, 2, 5, 3, 5, 3, 4, 2
    };
	public static final byte SIDE_TABLE[] = {
        0, 0, 0, 2, 0, 2, 0, 0, 0, 2,
        2, 2, 0, 0, 2, 0, 0, 1, 2, 3,
        0, 3, 2, 1, 0, 1, 2, 3, 0, 3,
        2, 1, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0
    };

	public BlockModelData() {
		nameSlots = new String[12];
		names = new String[12];
		sprites = new TextureAtlasSprite[12];
		// One entry for each index counted in TransformIndices.totalSize.
		sizes = new int[TransformIndices.totalSize];
		sizeY = 0;
		flags = 0;
		models = new IBakedModel[6][];
		faceData = new int[6][];
		lookup = new Table();
		extra = new Table();
		// lightData below is sized from this length, (256 + 1) / 2 = 128 bytes, so this assignment
		// has to come before it.
		blockIds = new short[256];
		// cache is final, so this constructor is its only assignment.
		cache = new IntArrayList();
		// two 4-bit entries per byte
		lightData = new byte[(blockIds.length + 1) / 2];
		bakedModels = new IBakedModel[6];
	}

}
