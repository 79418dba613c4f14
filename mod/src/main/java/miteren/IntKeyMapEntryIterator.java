package miteren;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the occupied slots of an IntKeyMap (keys other than its defaultValue) as immutable
 * Map.Entry snapshots. It is its own Iterable, for a single pass.
 */
public final class IntKeyMapEntryIterator implements Iterator, Iterable {

	private final IntKeyMap map;

	private int index = -1;

	public IntKeyMapEntryIterator(IntKeyMap map, byte unused) {
		this.map = map;
		seek();
	}

	private void seek() {
		do {
			index++;
		} while (index < map.keys.length && map.keys[index] == map.defaultValue);
	}

	@Override
	public boolean hasNext() {
		return index < map.keys.length;
	}

	@Override
	public Object next() {
		if (!hasNext()) {
			throw new NoSuchElementException("no additional elements to fetch");
		}
		Object entry = new AbstractMap.SimpleImmutableEntry(map.keys[index], map.values[index]);
		seek();
		return entry;
	}

	@Override
	public Iterator iterator() {
		return this;
	}
}
