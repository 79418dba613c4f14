package miteren;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;

/**
 * The container's hook for the game's id (re)numbering: the block state tables of BlockStates
 * follow the ids the game's block state id map gives now.
 */
final class ModSupport {

	/** Rebuilds BlockStates.registry and stateIds; air keeps id 0. */
	static void refreshIds() {
		BlockStates.registry.clear();
		BlockStates.stateIds.clear();
		for (IBlockState state : Block.field_176229_d) {
			int id = Block.field_176229_d.func_148747_b(state);
			BlockStates.registry.put(id, state);
			BlockStates.stateIds.put(state, id);
		}
		BlockStates.registry.put(0, BlockStates.AIR);
		BlockStates.stateIds.put(BlockStates.AIR, 0);
	}
}
