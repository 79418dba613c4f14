// Stand-in for Minecraft's DefaultVertexFormats (the host is not rebuilt).
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {
    public static final VertexFormat field_176600_a = new VertexFormat(), field_176599_b = new VertexFormat(), field_181709_i = new VertexFormat();
}
