package miteren;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;

public final class IntHashSet implements Iterable {

	public final static Random random = new Random();

	static final boolean assertionsOff = !IntHashSet.class.desiredAssertionStatus();

	public int size;

	public final int loadFactor;

	public int defaultValue = 0;
	
	public int[] table;

	public IntHashSet() {
		// By default the set is sized for 40 elements.
		this(40);
	}
	
	public IntHashSet(byte unused) {
		// The byte argument is ignored; it only selects a capacity of 10.
		this(10);
	}
	
	private IntHashSet(int initialCapacity) {
		if (initialCapacity <= 0) {
			throw new IllegalArgumentException(
					"initialCapacity has to be at least 1");
		}
		// Divides by the 10/16 load factor and rounds up. For example, 40 gives (640 + 9) / 10 =
		// 64 and 10 gives 16, before tableSizeFor.
		int allocSize = AsmUtil.tableSizeFor((initialCapacity * 16 + 10 - 1) / 10);

		this.loadFactor = 10;
		this.table = new int[allocSize];
		
		if(defaultValue != 0)
			Arrays.fill(table, defaultValue);
	}

	public IntHashSet(IntHashSet set) {
		this.loadFactor = set.loadFactor;
		this.defaultValue = set.defaultValue;
		this.size = set.size;
		// The table is copied, so later changes to either set don't affect the other.
		this.table = Arrays.copyOf(set.table, set.table.length);
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		IntIterator it = AsmUtil.iterate(this);
		while (it.hasNext()) {
			// A length above 1 means an element already follows the '['.
			if (sb.length() > 1) {
				sb.append(", ");
			}
			sb.append(it.nextInt());
		}
		sb.append(']');
		return sb.toString();
	}

	@Override
	public final Iterator iterator() {
		return AsmUtil.iterate(this);
	}
}
