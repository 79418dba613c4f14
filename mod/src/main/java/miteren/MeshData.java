package miteren;

/**
 * Holds the four arrays it is given; the constructor stores them without copying.
 */
final class MeshData {
   public final int[][] faces;
   public final int[] offsets;
   public final int[] lookup;
   public final long[] hashes;
   static final boolean assertionsDisabled;

   static {
      assertionsDisabled = !MeshData.class.desiredAssertionStatus();
   }

   public MeshData(int[][] faces, int[] offsets, int[] lookup, long[] hashes) {
      this.faces = faces;
      this.offsets = offsets;
      this.lookup = lookup;
      this.hashes = hashes;
   }
}
