package miteren;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * An open-addressing map with linear probing over parallel key and value arrays. An empty slot holds
 * EMPTY_KEY, so null can never be a key. Its views are MapEntrySet, KeySetView and
 * TableValueIterator, all iterating with MapIterator.
 */
public final class Table extends AbstractMap {

	public static final Object EMPTY_KEY = null;

	public Object[] keys;

	public Object[] values;

	public int entryCount;

	public Table() {
		this(16);
	}

	public Table(int expected) {
		this.keys = new Object[AsmUtil.tableSize(expected)];
		this.values = new Object[keys.length];
	}

	public Table(Map map) {
		this(map.size());
		putAll(map);
	}

	// The slot holding key, or the empty slot where it would go.
	private int slot(Object key) {
		int mask = keys.length - 1;
		int i = AsmUtil.mix(key.hashCode()) & mask;
		while (keys[i] != EMPTY_KEY && !keys[i].equals(key)) {
			i = i + 1 & mask;
		}
		return i;
	}

	@Override
	public Object get(Object key) {
		return key == null ? null : values[slot(key)];
	}

	@Override
	public boolean containsKey(Object key) {
		return key != null && keys[slot(key)] != EMPTY_KEY;
	}

	@Override
	public Object put(Object key, Object value) {
		if (key == null) {
			throw new IllegalArgumentException("invalid key: " + key);
		}
		int i = slot(key);
		Object old = values[i];
		values[i] = value;
		if (keys[i] != EMPTY_KEY) {
			return old;
		}
		keys[i] = key;
		// Same 10/16 load factor as ObjectHashMap: the table doubles once it is exceeded.
		if (++entryCount > keys.length * 10 / 16) {
			Object[] oldKeys = keys, oldValues = values;
			keys = new Object[oldKeys.length * 2];
			values = new Object[keys.length];
			for (int j = 0; j < oldKeys.length; j++) {
				if (oldKeys[j] != EMPTY_KEY) {
					int k = slot(oldKeys[j]);
					keys[k] = oldKeys[j];
					values[k] = oldValues[j];
				}
			}
		}
		return null;
	}

	@Override
	public Object remove(Object key) {
		if (key == null) {
			return null;
		}
		int i = slot(key);
		Object old = values[i];
		if (keys[i] != EMPTY_KEY) {
			AsmUtil.removeAt(this, i);
		}
		return old;
	}

	@Override
	public void clear() {
		Arrays.fill(keys, EMPTY_KEY);
		Arrays.fill(values, null);
		entryCount = 0;
	}

	@Override
	public int size() {
		return entryCount;
	}

	@Override
	public Set entrySet() {
		return new MapEntrySet(this);
	}

	@Override
	public Set keySet() {
		return new KeySetView(this, (byte) 0);
	}

	@Override
	public Collection values() {
		return new AbstractCollection() {
			@Override
			public Iterator iterator() {
				return new TableValueIterator(Table.this);
			}

			@Override
			public int size() {
				return entryCount;
			}
		};
	}
}
