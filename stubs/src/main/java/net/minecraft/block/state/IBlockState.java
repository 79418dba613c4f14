// Stand-in for Minecraft's IBlockState (the host is not rebuilt).
package net.minecraft.block.state;

import java.util.List;
import java.util.Map;
import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public interface IBlockState {
    Block func_177230_c();

    Map func_177228_b();

    int getLightValue(IBlockAccess world, BlockPos pos);

    int getLightOpacity(IBlockAccess world, BlockPos pos);

    boolean isSideSolid(IBlockAccess world, BlockPos pos, EnumFacing side);

    int func_185893_b(IBlockAccess world, BlockPos pos, EnumFacing side);

    boolean func_185916_f();

    void func_185908_a(World world, BlockPos pos, AxisAlignedBB box, List into, Entity entity, boolean flag);
}
