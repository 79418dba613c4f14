// Stand-in for Minecraft's chunk BlockStateContainer (the host is not rebuilt): 4096 states, air where none was set.
package net.minecraft.world.chunk;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;

public class BlockStateContainer {
    private final IBlockState[] states = new IBlockState[4096];

    public IBlockState func_186016_a(int x, int y, int z) {
        IBlockState s = states[y << 8 | z << 4 | x];
        return s == null ? Blocks.field_150350_a.func_176223_P() : s;
    }

    public void func_186013_a(int x, int y, int z, IBlockState state) { states[y << 8 | z << 4 | x] = state; }
}
