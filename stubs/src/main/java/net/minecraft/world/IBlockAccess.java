// Stand-in for Minecraft's IBlockAccess (the host is not rebuilt).
package net.minecraft.world;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.biome.Biome;

public interface IBlockAccess {
    IBlockState func_180495_p(BlockPos pos);

    Biome func_180494_b(BlockPos pos);

    int func_175626_b(BlockPos pos, int blockLight);
}
