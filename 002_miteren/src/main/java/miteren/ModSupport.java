package miteren;

import java.util.Map;

import net.minecraft.block.Block;

/**
 * The container's hook for the game's id (re)numbering: the block state tables of BlockStates
 * follow the ids the block registry gives now.
 */
final class ModSupport {

	/** Rebuilds BlockStates.registry and stateIds; air keeps id 0. */
	static void refreshIds() {
		BlockStates.registry.clear();
		BlockStates.stateIds.clear();
		for (Map.Entry<?, Integer> e : Block.field_149771_c.stateIds.entrySet()) {
			BlockStates.registry.put(e.getValue(), e.getKey());
			BlockStates.stateIds.put(e.getKey(), e.getValue());
		}
		BlockStates.registry.put(0, BlockStates.AIR);
		BlockStates.stateIds.put(BlockStates.AIR, 0);
	}
}
