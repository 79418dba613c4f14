package miteren;

import java.util.List;
import java.util.Set;

/**
 * owner is fixed at construction. Each render layer gets one tintIndexes slot, and its inner array
 * stays null until assigned.
 */
public final class ModelPartData {
	public final ChunkRenderTask owner;

	public float brightness;
	public float alpha;
	public int index;
	public float weight;
	public long timestamp;
	public Set flags;
	public List faces;
	public final int[][] tintIndexes = new int[WorldEntityRenderer.RENDER_LAYERS.length][];

	public ModelPartData(ChunkRenderTask owner) {
		this.owner = owner;
	}
}
