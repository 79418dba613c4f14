// Stand-in for Minecraft's Block (the host is not rebuilt).
package net.minecraft.block;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;

public class Block {
    public static final Registry field_149771_c = new Registry();
    public BlockStateContainer states;

    public BlockStateContainer func_176194_O() { return states; }

    public boolean isAir(IBlockState state, IBlockAccess world, BlockPos pos) { return false; }

    public static class Registry {
        public final Map<Block, ResourceLocation> names = new IdentityHashMap<>();

        public ResourceLocation func_177774_c(Block block) { return names.get(block); }
    }
}
