// Stand-in for Minecraft's WorldVertexBufferUploader (the host is not rebuilt): drawing a builder's vertices is the host's.
package net.minecraft.client.renderer;

public class WorldVertexBufferUploader {
    public void func_181679_a(BufferBuilder buffer) {}
}
