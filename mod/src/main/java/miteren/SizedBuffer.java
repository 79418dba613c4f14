package miteren;

import java.nio.ByteBuffer;

/**
 * Pairs a buffer with a size kept separately; both are fixed at construction.
 */
class SizedBuffer {
   public final int size;
   public final ByteBuffer data;

   public SizedBuffer(int size, ByteBuffer data) {
      this.size = size;
      this.data = data;
   }
}
