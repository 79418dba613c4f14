package miteren;

import java.util.Iterator;

public abstract class MapIterator implements Iterator {

	public final Table map;

	public int currentIndex;

	public int nextIndex;

	private static boolean assertionsDisabled = !Table.class
			.desiredAssertionStatus();

	private MapIterator(Table map) {
		this.map = map;
		// -1 in both fields means nothing has been returned yet and the next slot hasn't been
		// searched.
		this.currentIndex = -1;
		this.nextIndex = -1;
	}

	@Override
	public boolean hasNext() {

		// The next slot is found lazily, on the first hasNext after each step.
		if (nextIndex == -1) {
			AsmUtil.advance(this);
		}

		// An index past the last slot means the iteration is over.
		return nextIndex < map.keys.length;
	}

	@Override
	public void remove() {
		if (currentIndex == -1) {
			throw new IllegalStateException("value already removed, call next first");
		}

		if (!assertionsDisabled && map.keys[currentIndex] == Table.EMPTY_KEY) {
			throw new AssertionError();
		}

		AsmUtil.removeAt(map, currentIndex);

		// removeAt can move another entry into the freed slot. Stepping back and advancing again
		// keeps that entry from being skipped, and the reset makes a second remove throw.
		if (map.keys[currentIndex] != Table.EMPTY_KEY) {
			currentIndex--;
			AsmUtil.advance(this);
			currentIndex = -1;
		}
	}

	public MapIterator(Table map, byte init) {
		this(map);
	}

}
