package miteren;

import net.minecraft.util.IntHashMap;

/**
 * The IntHashMap WorldHelper.createIntHashMap hands the game; no member of it is called by name.
 */
final class FastIntHashMap extends IntHashMap {
}
