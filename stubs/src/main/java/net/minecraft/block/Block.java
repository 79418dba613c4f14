// Stand-in for Minecraft's Block (the host is not rebuilt): its default state and offset type, the state ids; a State carries light, opacity and a collision box.
package net.minecraft.block;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ObjectIntIdentityMap;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

public class Block {
    public static final Registry field_149771_c = new Registry();
    /** The numeric id of each block state, as the game gives them after (re)numbering its registries. */
    public static final ObjectIntIdentityMap<IBlockState> field_176229_d = new ObjectIntIdentityMap<>();
    public BlockStateContainer states;
    public EnumOffsetType offsetType = EnumOffsetType.NONE;
    private final IBlockState defaultState = new State(this);

    public IBlockState func_176223_P() { return defaultState; }

    public BlockStateContainer func_176194_O() { return states; }

    public EnumOffsetType func_176218_Q() { return offsetType; }

    public boolean isAir(IBlockState state, IBlockAccess world, BlockPos pos) { return false; }

    /** What a state of this block answers when it asks its block: no light, no opacity, no box. */
    public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) { return 0; }

    public int getLightOpacity(IBlockState state, IBlockAccess world, BlockPos pos) { return 0; }

    public boolean isSideSolid(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) { return false; }

    public int func_185893_b(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing side) { return 0; }

    public boolean func_185916_f(IBlockState state) { return false; }

    public void func_185908_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB entityBox, List into, Entity entity, boolean flag) {}

    /** How a block's drawing is shifted by its position: not at all, sideways, or sideways and down. */
    public enum EnumOffsetType { NONE, XZ, XYZ }

    public static class Registry {
        public final Map<Block, ResourceLocation> names = new IdentityHashMap<>();

        public ResourceLocation func_177774_c(Block block) { return names.get(block); }
    }

    /** A block state: light value, opacity and a collision box relative to its position, set by whoever builds it. */
    public static class State implements IBlockState {
        public final Block block;
        public int light, opacity;
        public AxisAlignedBB box;
        public Map properties = new HashMap();

        public State(Block block) { this.block = block; }

        public Block func_177230_c() { return block; }

        public Map func_177228_b() { return properties; }

        public int getLightValue(IBlockAccess world, BlockPos pos) { return light; }

        public int getLightOpacity(IBlockAccess world, BlockPos pos) { return opacity; }

        public boolean isSideSolid(IBlockAccess world, BlockPos pos, EnumFacing side) { return box != null; }

        public int func_185893_b(IBlockAccess world, BlockPos pos, EnumFacing side) { return 0; }

        public boolean func_185916_f() { return false; }

        public void func_185908_a(World world, BlockPos pos, AxisAlignedBB entityBox, List into, Entity entity, boolean flag) {
            if (box == null) return;
            AxisAlignedBB b = new AxisAlignedBB(box.field_72340_a + pos.func_177958_n(), box.field_72338_b + pos.func_177956_o(), box.field_72339_c + pos.func_177952_p(),
                    box.field_72336_d + pos.func_177958_n(), box.field_72337_e + pos.func_177956_o(), box.field_72334_f + pos.func_177952_p());
            if (entityBox.func_72326_a(b)) into.add(b);
        }
    }
}
