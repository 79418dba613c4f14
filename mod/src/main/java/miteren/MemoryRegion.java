/*
 * A Region sized from the world renderer's vertex size that also records an origin position, a
 * depth, a 30-entry height table and a dirty level.
 */
package miteren;

final class MemoryRegion extends Region {
	public final int originX;
	public final int originY;
	public final int originZ;
	public final int depth;
	public int[] heights = new int[30];
	public int dirtyLevel;

	private static int BASE_SIZE = 4 * WorldEntityRenderer.vertexSize;
	/**
	 * Integer division and then multiplication round the size down to a whole multiple of
	 * BASE_SIZE, so the region holds only complete units.
	 */
	public static final int REGION_SIZE = 8388608 / BASE_SIZE * BASE_SIZE;

	public MemoryRegion(int originX, int originY, int originZ, int depth) {
		super(REGION_SIZE, BASE_SIZE);
		this.originX = originX;
		this.originY = originY;
		this.originZ = originZ;
		this.depth = depth;
	}
}
