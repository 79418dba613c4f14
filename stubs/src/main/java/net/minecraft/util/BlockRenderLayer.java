// Stand-in for Minecraft's BlockRenderLayer (the host is not rebuilt).
package net.minecraft.util;

public enum BlockRenderLayer {
    SOLID, CUTOUT_MIPPED, CUTOUT, TRANSLUCENT
}
