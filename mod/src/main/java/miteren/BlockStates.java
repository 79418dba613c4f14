package miteren;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;

/**
 * The block states by numeric id (registry) and the ids by state (stateIds), as the game's block
 * registry numbers them; air has id 0 and is the state of an empty position.
 */
public final class BlockStates {

    public static final IBlockState AIR = Blocks.field_150350_a.func_176223_P();
    public static final Map registry = new HashMap();
    public static final Map stateIds = new IdentityHashMap();

    static {
        registry.put(0, AIR);
        stateIds.put(AIR, 0);
    }
}
