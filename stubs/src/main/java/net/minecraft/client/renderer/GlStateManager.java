// Stand-in for Minecraft's GlStateManager (the host is not rebuilt).
package net.minecraft.client.renderer;

public class GlStateManager {
    public static final BlendState field_179157_e = new BlendState();

    public static class BlendState {
        public int field_179211_b, field_179212_c, field_179209_d, field_179210_e;
    }
}
