// Stand-in for Minecraft's WorldVertexBufferUploader (the host is not rebuilt).
package net.minecraft.client.renderer;

public class WorldVertexBufferUploader {
}
