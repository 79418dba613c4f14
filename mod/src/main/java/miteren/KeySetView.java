package miteren;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * A view of the Table's keys; clear and remove act on the Table itself.
 */
final class KeySetView extends AbstractSet {

	private Table map;

	private KeySetView(Table map) {
		this.map = map;
	}

	public KeySetView(Table map, byte unused) {
		this(map);
	}

	public final int size() {
		return map.entryCount;
	}

	public final void clear() {
		map.clear();
	}

	@Override
	public final Iterator iterator() {
		return new TableKeyIterator(map, (byte) 0);
	}

	@Override
	public final boolean remove(Object key) {
		// The result of Table.remove isn't used; a change in size is what shows that a key was
		// removed.
		int oldSize = size();
		map.remove(key);
		if (size() != oldSize) {
			return true;
		}
		return false;
	}

	@Override
	public final boolean contains(Object key) {
		return map.containsKey(key);
	}
}
