/*
 * Fixed-size bit set held in 64-bit words, with maxBit the highest set index and −1 when the set
 * is empty.
 */
package miteren;

public class LongBitSet{
    static final boolean assertionsOff = !LongBitSet.class.desiredAssertionStatus();
    public long[] bits;
    public int maxBit;
    private static long[] EMPTY = new long[0];

    /**
     * Compares maxBit and then only the words 0 through maxBit >> 6. Example: maxBit 70 compares
     * words 0 and 1; maxBit −1 gives −1 >> 6 = −1, so two empty sets are equal without reading
     * bits.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof LongBitSet) {
            LongBitSet bitSet;
            if (this.maxBit != (bitSet=(LongBitSet)other).maxBit) {
                return false;
            } else {
                int lastWord=this.maxBit >> 6;
                int i;
                for(i = 0; i <= lastWord; ++i) {
                    if (this.bits[i] != bitSet.bits[i]) {
                        return false;
                    }
                }

                return true;
            }
        } else {
            return false;
        }
    }

    public LongBitSet(){
        this.maxBit = -1;
        this.bits = EMPTY;
    }

    /**
     * Rounds the size up to whole words: 65 bits give 2 words, and 0 gives an empty array.
     */
    public LongBitSet(int size) {
        this.maxBit = -1;
        if (size < 0) {
            throw new IllegalArgumentException("negative size");
        } else {
            this.bits = new long[(size + 64 - 1) / 64];
        }
    }
}
