// Stand-in for Minecraft's NibbleArray (the host is not rebuilt): 4096 values of 4 bits, the even index in the low nibble.
package net.minecraft.world.chunk;

public class NibbleArray {
    private final byte[] data = new byte[2048];

    public int func_177480_a(int i) { return data[i >> 1] >> ((i & 1) << 2) & 15; }

    public void func_177482_a(int i, int v) {
        int s = (i & 1) << 2;
        data[i >> 1] = (byte) (data[i >> 1] & ~(15 << s) | (v & 15) << s);
    }

    public byte[] func_177481_a() { return data; }
}
