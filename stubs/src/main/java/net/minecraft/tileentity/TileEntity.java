// Stand-in for Minecraft's TileEntity (the host is not rebuilt).
package net.minecraft.tileentity;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class TileEntity {
    public World world;
    public BlockPos pos;

    public World func_145831_w() { return world; }

    public void func_145834_a(World w) { world = w; }

    public BlockPos func_174877_v() { return pos; }

    public boolean shouldRenderInPass(int pass) { return pass == 0; }
}
