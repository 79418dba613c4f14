package miteren;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockModelShapes;
import net.minecraft.client.renderer.color.BlockColors;
import net.minecraft.util.EnumFacing;

public final class BlockRenderData {

    /**
     * Resolved once at class load, so the Minecraft instance and its renderers must already exist.
     */
    public static final BlockModelShapes blockModelShapes =
            Minecraft.func_71410_x().func_175602_ab().func_175023_a();

    public static final float[] tintColors = new float[3];

    static {
        // Fixed tint components, index 0 to 2.
        tintColors[0] = 0.5F;
        tintColors[1] = 0.8F;
        tintColors[2] = 0.6F;
    }

    public static final BlockColors blockColors = Minecraft.func_71410_x().
            func_184125_al();

    public static final int upSideIndex = EnumFacing.UP.ordinal();

}
