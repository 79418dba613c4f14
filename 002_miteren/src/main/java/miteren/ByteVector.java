package miteren;

public final class ByteVector {

    public ByteVector(int capacity) {
        this.data = new byte[capacity];
    }

    public ByteVector() {
        this.data = new byte[64];
    }

    /**
     * Uses the given array without copying and treats all of it as filled.
     */
    public ByteVector(byte[] data) {
        this.data = data;
        this.length = data.length;
    }

    public byte[] data;
    public int length;
}
