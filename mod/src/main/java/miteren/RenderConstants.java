/*
 * Static render constants built once at class load: a direct buffer of 16 doubles, a fixed facing
 * order, an empty builder, two empty int lists and the client's ItemColors.
 */
package miteren;

import java.nio.DoubleBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.color.ItemColors;
import net.minecraft.util.EnumFacing;

import org.lwjgl.BufferUtils;

public final class RenderConstants
{

    public static final DoubleBuffer matrixBuffer;
    /**
     * Seven entries: the six facings in EnumFacing's declaration order at indices 0 to 5, then
     * null at 6.
     */
    public static final EnumFacing FACING_ORDER[] = {
            EnumFacing.DOWN, EnumFacing.UP, EnumFacing.NORTH, EnumFacing.SOUTH, EnumFacing.WEST, EnumFacing.EAST, null
        };
    public static final DirectBufferBuilder DEFAULT_MAP = new DirectBufferBuilder();
    public static final IntArrayList ITEM_MODEL_MAP = new IntArrayList();
    public static final IntArrayList shaderMap = new IntArrayList();
    public static final ItemColors itemColors = Minecraft.func_71410_x().getItemColors();

    static 
    {
        // 16 doubles give room for a 4x4 matrix.
        matrixBuffer = BufferUtils.createDoubleBuffer(16);
    }
}
