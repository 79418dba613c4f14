// Stand-in for Minecraft's chunk BlockStateContainer (the host is not rebuilt): holds no blocks.
package net.minecraft.world.chunk;

import net.minecraft.block.state.IBlockState;

public class BlockStateContainer {
    public IBlockState func_186016_a(int x, int y, int z) { return null; }
}
