// Stand-in for Minecraft's VertexFormat (the host is not rebuilt).
package net.minecraft.client.renderer.vertex;

public class VertexFormat {
}
