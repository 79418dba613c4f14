/*
 * Holds scratch data: three shared 96-float arrays, each paired with an address from
 * Util.addressOf, plus per-instance dirty flags, light levels, two pending int lists and a cursor.
 */
package miteren;

final class BufferHolder
{

    public static final float[] lightData = new float[96];
    public static final long lightAddress;
    public static final float[] vertexDataA;
    public static final long vertexAddressA;
    public static final float[] vertexDataB;
    public static final long vertexAddressB;
    public byte dirtyFlags;
    public byte dirtyFlagsB;
    public final float[] lightLevels = new float[TransformIndices.totalSize - 1];
    public final IntArrayList pending;
    public final IntArrayList pendingB = new IntArrayList();
    public int cursor;
    static final boolean assertionsOff = !BufferHolder.class.desiredAssertionStatus();

    public BufferHolder()
    {
        this.pending = new IntArrayList();
    }

    /**
     * Static initializers run in text order, so lightData already exists here, and the other two
     * arrays are created just before Util.addressOf is given them.
     */
    static
    {
        lightAddress = Util.addressOf(0, lightData);
        vertexDataB = new float[96];
        vertexAddressB = Util.addressOf(1, vertexDataB);
        vertexDataA = new float[96];
        vertexAddressA = Util.addressOf(2, vertexDataA);
    }
}
