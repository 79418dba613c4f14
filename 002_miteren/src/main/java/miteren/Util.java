package miteren;

/**
 * Shared static helpers; this part sizes the block palettes and fills their id sets.
 */
public final class Util {

	private Util() {
	}

	/** The smallest power of two not below n, at least 1: a palette length or an entry width that divides 64. */
	public static int capacityFor(int n) {
		return n <= 1 ? 1 : Integer.highestOneBit(n - 1) << 1;
	}

	/** The bits an index into n entries takes, at least 1. */
	public static int bitsNeeded(int n) {
		return Math.max(1, 32 - Integer.numberOfLeadingZeros(n - 1));
	}

	/**
	 * Adds key to the set. A key equal to the set's empty marker first moves the marker to a random
	 * value the set does not hold.
	 */
	public static void addKey(IntHashSet set, int key) {
		if (key == set.defaultValue) {
			int old = key, fresh;
			do {
				fresh = IntHashSet.random.nextInt();
			} while (fresh == old || AsmUtil.containsValue(set, fresh));
			for (int i = 0; i < set.table.length; i++) {
				if (set.table[i] == old) {
					set.table[i] = fresh;
				}
			}
			set.defaultValue = fresh;
		}
		AsmUtil.addValue(set, key);
	}
}
