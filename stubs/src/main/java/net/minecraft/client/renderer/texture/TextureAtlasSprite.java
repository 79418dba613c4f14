// Stand-in for Minecraft's TextureAtlasSprite (the host is not rebuilt).
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final String name;
    private final int width, height;

    public TextureAtlasSprite(String name, int width, int height) { this.name = name; this.width = width; this.height = height; }

    public int func_94211_a() { return width; }

    public int func_94216_b() { return height; }

    public String func_94215_i() { return name; }
}
