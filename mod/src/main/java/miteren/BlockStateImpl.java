package miteren;

import com.google.common.collect.ImmutableMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

/**
 * A state of a PackedStateContainer ("miteren/cs", merged into the game's StateImplementation):
 * its index in the container's states holds the value position of each property in that
 * property's bit field. A state a subclass container creates also keeps its property map; its
 * container is the one being initialised.
 */
public class BlockStateImpl extends BlockStateContainer.StateImplementation {
	private final PackedStateContainer owner;
	private final Block block;
	private final int index;
	private final ImmutableMap properties;

	BlockStateImpl(PackedStateContainer owner, Block block, int index) {
		this.owner = owner;
		this.block = block;
		this.index = index;
		this.properties = null;
	}

	BlockStateImpl(Block block, ImmutableMap properties) {
		this.owner = PackedStateContainer.initializingContainer;
		this.block = block;
		this.properties = properties;
		int index = 0;
		for (Iterator it = properties.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			index = this.owner.withPropertyValue((IProperty) e.getKey(), (Comparable) e.getValue(), index);
		}
		this.index = index;
	}

	/** The value of a property of this state. */
	public Comparable getValue(IProperty property) {
		short packed = this.owner.packedOffsets[this.owner.getPropertyIndex(property)];
		return BbcodeNode.getCachedPropertyValues(property)[this.index >>> (packed & 255) & (1 << (packed >>> 8)) - 1];
	}

	/** The state of the same block whose property has the given value. */
	public IBlockState withProperty(IProperty property, Comparable value) {
		return this.owner.states[this.owner.withPropertyValue(property, value, this.index)];
	}

	@Override
	public Block func_177230_c() {
		return this.block;
	}

	@Override
	public Map func_177228_b() {
		return this.properties != null ? this.properties : this.owner.createPropertyMap(this.index);
	}

	@Override
	public int getLightValue(IBlockAccess world, BlockPos pos) {
		return this.block.getLightValue(this, world, pos);
	}

	@Override
	public int getLightOpacity(IBlockAccess world, BlockPos pos) {
		return this.block.getLightOpacity(this, world, pos);
	}

	@Override
	public boolean isSideSolid(IBlockAccess world, BlockPos pos, EnumFacing side) {
		return this.block.isSideSolid(this, world, pos, side);
	}

	@Override
	public int func_185893_b(IBlockAccess world, BlockPos pos, EnumFacing side) {
		return this.block.func_185893_b(this, world, pos, side);
	}

	@Override
	public boolean func_185916_f() {
		return this.block.func_185916_f(this);
	}

	@Override
	public void func_185908_a(World world, BlockPos pos, AxisAlignedBB box, List into, Entity entity, boolean flag) {
		this.block.func_185908_a(this, world, pos, box, into, entity, flag);
	}
}
