// Stand-in for Minecraft's FontRenderer (the host is not rebuilt): the glyph tables a subclass reads.
package net.minecraft.client.gui;

import java.util.Random;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ResourceLocation;

public class FontRenderer {
    public final ResourceLocation field_111273_g;
    public final int[] field_78286_d = new int[256];
    public final byte[] field_78287_e = new byte[65536];
    public Random field_78289_c = new Random();

    public FontRenderer(GameSettings settings, ResourceLocation font, TextureManager textures, boolean flag) { field_111273_g = font; }

    public int func_78263_a(char c) { return 0; }

    public int func_175065_a(String text, float x, float y, int color, boolean shadow) { return 0; }

    public boolean func_82883_a() { return false; }

    public boolean func_78260_a() { return false; }

    public String func_147647_b(String text) { return text; }

    public ResourceLocation func_111271_a(int page) { return null; }
}
