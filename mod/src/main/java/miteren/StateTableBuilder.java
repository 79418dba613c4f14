package miteren;

import com.google.common.collect.ImmutableTable;

import java.util.Iterator;

import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;

public class StateTableBuilder {

	public static void buildStateTable(BlockStateContainer container) {
		int stateCount = container.func_177619_a().size();
		// A single state gets an empty table. With zero states the assertion trips, or get(0)
		// throws when assertions are off.
		if (stateCount <= 1) {
			if (!$assertionsDisabled && stateCount != 1)
				throw new AssertionError();
			((BlockStateContainer.StateImplementation) container.func_177619_a().get(0)).field_177238_c = ImmutableTable
					.of();
		} else {
			Table stateMap = new Table(stateCount);
			IBlockState state;
			// put sits in the update clause, so it runs after the body has read each state.
			for (Iterator iterator = container.func_177619_a().iterator(); iterator.hasNext(); stateMap.put(new Table(
					state.func_177228_b()), (BlockStateContainer.StateImplementation) state))
				state = (IBlockState) iterator.next();

			// The keyed map is stored on the container before any per-state table is built.
			container.FCi = stateMap;
			BlockStateContainer.StateImplementation stateImpl;
			for (Iterator iterator = stateMap.values().iterator(); iterator.hasNext(); stateImpl.field_177238_c = new BlockStateTable(
					stateImpl))
				stateImpl = (BlockStateContainer.StateImplementation) iterator.next();

		}
	}

	private static boolean $assertionsDisabled = !StateTableBuilder.class.desiredAssertionStatus();

}
