// Stand-in for Minecraft's PacketBuffer (the host is not rebuilt): a netty ByteBuf with varints (7 bits a byte, high bit set while more follow).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class PacketBuffer {
    private final ByteBuf buf;

    public PacketBuffer(ByteBuf buf) { this.buf = buf; }

    public static int func_150790_a(int v) {
        int n = 1;
        while ((v >>>= 7) != 0) n++;
        return n;
    }

    public PacketBuffer func_150787_b(int v) {
        while ((v & ~0x7F) != 0) { buf.writeByte(v & 0x7F | 0x80); v >>>= 7; }
        buf.writeByte(v);
        return this;
    }

    public int func_150792_a() {
        int v = 0, s = 0, b;
        do {
            if (s >= 35) throw new RuntimeException("VarInt too big");
            v |= ((b = buf.readByte()) & 0x7F) << s;
            s += 7;
        } while ((b & 0x80) != 0);
        return v;
    }

    public PacketBuffer func_186865_a(long[] a) {
        func_150787_b(a.length);
        for (long l : a) buf.writeLong(l);
        return this;
    }

    public ByteBuf writeByte(int v) { return buf.writeByte(v); }

    public ByteBuf writeLong(long v) { return buf.writeLong(v); }

    public byte readByte() { return buf.readByte(); }

    public short readUnsignedByte() { return buf.readUnsignedByte(); }

    public long readLong() { return buf.readLong(); }

    public int readableBytes() { return buf.readableBytes(); }

    public ByteBuf skipBytes(int n) { return buf.skipBytes(n); }
}
