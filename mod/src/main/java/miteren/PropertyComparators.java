package miteren;

import java.util.Comparator;

/**
 * The property orders of PackedStateContainer: its sort order, which fixes the bit layout of a
 * state index, and the key order of a state's property map; both are by name.
 */
final class PropertyComparators {
	static final Comparator KEY_ORDER = new PropertyNameComparator();
	static final Comparator SORT_ORDER = KEY_ORDER;
}
