/*
 * Entry-set view backed by a Table. size reads the table's entryCount and iteration uses
 * MapEntryIterator. contains matches an entry by looking up its key. remove deletes the key from
 * the table, and clear empties the table itself.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

final class MapEntrySet extends AbstractSet {

	public MapEntrySet(Table map) {
		this(map, (byte) 0);
	}

	private MapEntrySet(Table map, byte unused) {
		super();
		this.map = map;
	}

	@Override
	public final int size() {
		return map.entryCount;
	}

	@Override
	public final Iterator iterator() {
		return new MapEntryIterator(map, (byte) 0);
	}

	@Override
	public final boolean contains(Object o) {
		if (!(o instanceof Map.Entry)) {
			return false;
		}
		Map.Entry entry = (Map.Entry) o;
		Object value;
		// A null result from get matches only an entry whose value is also null; otherwise the
		// values are compared with equals.
		if ((value = map.get(entry.getKey())) == null) {
			if (entry.getValue() == null) {
				return true;
			}
		} else {
			return value.equals(entry.getValue());
		}
		return false;
	}

	@Override
	public final boolean remove(Object o) {
		if (contains(o)) {
			map.remove(((Map.Entry) o).getKey());
			return true;
		}
		return false;
	}

	@Override
	public final void clear() {
		map.clear();
	}

	private Table map;

}
