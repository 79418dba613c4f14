// Stand-in for Minecraft's BufferBuilder (the host is not rebuilt): the methods its subclasses override.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.vertex.VertexFormat;

public class BufferBuilder {
    public BufferBuilder(int size) {}

    public void func_181668_a(int mode, VertexFormat format) {}

    public BufferBuilder$State func_181672_a() { return null; }

    public BufferBuilder func_181666_a(float r, float g, float b, float a) { return this; }

    public BufferBuilder func_181669_b(int r, int g, int b, int a) { return this; }

    public BufferBuilder func_187315_a(double u, double v) { return this; }

    public BufferBuilder func_187314_a(int u, int v) { return this; }

    public BufferBuilder func_181662_b(double x, double y, double z) { return this; }

    public int func_178989_h() { return 0; }

    public void func_181675_d() {}

    public void func_178969_c(double x, double y, double z) {}

    public void func_178977_d() {}
}
