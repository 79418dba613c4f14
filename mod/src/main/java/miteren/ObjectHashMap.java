package miteren;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * An open-addressing map kept in three parallel arrays: keys, values and hashes. A null key marks
 * an empty slot, so null can never be stored as a key.
 */
public final class ObjectHashMap implements HashKeyedMap {

	public int size;

	private int loadFactor;

	public Object[] keys;

	public Object[] values;

	public int[] hashes;

	public final static Object NULL_KEY = null;

	private ObjectHashMap() {
		int allocSize = AsmUtil.tableSizeFor(16);

		this.loadFactor = 10;
		this.keys = new Object[allocSize];
		this.hashes = new int[allocSize];
		this.values = new Object[allocSize];
	}

	public ObjectHashMap(byte init) {
		this();
	}

	@Override
	public final Object get(Object key, int hash) {

		// A null key is never stored, so the lookup is skipped.
		if (key == NULL_KEY)
			return null;
		int index = AsmUtil.findSlot(this, key, hash);
		return values[index];
	}

	@Override
	public final Object put(Object key, int hash, Object value) {
		if (key == NULL_KEY) {
			throw new IllegalArgumentException("invalid key: " + key);
		}

		int index = AsmUtil.findSlot(this, key, hash);

		// An empty slot means the key is new, so all three arrays are filled and size grows.
		if (keys[index] == NULL_KEY) {
			values[index] = value;
			keys[index] = key;
			hashes[index] = hash;
			size++;

			// The load factor is counted in sixteenths, 10/16 = 0.625. With 16 slots, 16 * 10 / 16
			// = 10, so the 11th key triggers a rehash.
			if (size > (keys.length * loadFactor / 16)) {
				AsmUtil.rehash(this);
			}

			return null;
		} else {
			// For an existing key only the value is replaced and the old one returned. Size and
			// the stored hash stay unchanged.
			Object result = values[index];
			values[index] = value;
			return result;
		}

	}

	@Override
	public final int size() {
		return size;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (size == 0) {
			if (o instanceof Map) {
				Map m = (Map) o;
				return m.isEmpty();
			}
			return false;
		} else if (o instanceof ObjectHashMap) {
			ObjectHashMap m = (ObjectHashMap) o;
			if (m.size != size) {
				return false;
			}

			Object[] theKeys = this.keys;
			Object[] theValues = this.values;

			Object[] otherKeys = m.keys;
			Object[] otherValues = m.values;
			// Sizes already match, so finding every key of this map in m with an equal value is
			// enough. Each key is looked up with its stored hash.
			for (int i = 0; i < theKeys.length; i++) {
				Object key = theKeys[i];
				if (key == NULL_KEY)
					continue;
				int hash = hashes[i];
				int index = AsmUtil.findSlot(m, key, hash);

				if (otherKeys[index] == NULL_KEY)
					return false;
				
				// Values are compared by identity first, then with equals; a null value matches
				// only null.
				if (theValues[i] != otherValues[index]&&
						(theValues[i] == null || !theValues[i].equals(otherValues[index]))) {
					return false;
				}
			}

			return true;
		} else if (o instanceof HashKeyedMap) {

			HashKeyedMap m = (HashKeyedMap) o;
			if (m.size() != size) {
				return false;
			}

			// Other HashKeyedMap types are compared through their entry sets.
			return entrySet().equals(m.entrySet());
		}

		return false;
	}

	@Override
	public final int hashCode() {

		if (size == 0) {
			// An empty map hashes the same as Collections.emptyMap().
			return Collections.emptyMap().hashCode();
		}

		int result = 0;

		Object[] theKeys = keys;
		for (int i = 0; i < theKeys.length; i++) {
			Object key = theKeys[i];
			if (key != NULL_KEY) {
				Object value = values[i];
				// Key and value hashes are combined with XOR, so slot order doesn't change the
				// result.
				result ^= AsmUtil.hashKey(key, hashes[i]);
				if (value != null) {
					result ^= value.hashCode();
				}
			}
		}

		return result;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		Iterator<MapEntry> i = entrySet().iterator();

		while (i.hasNext()) {
			if (sb.length() > 1) {
				sb.append(", ");
			}

			MapEntry entry = i.next();

			// Each entry is printed as key/hash=value.
			sb.append(entry.getKey());

			sb.append('/');
			sb.append(entry.getHash());

			sb.append('=');
			sb.append(entry.getValue());
		}

		sb.append('}');
		return sb.toString();
	}

	@Override
	public final Set entrySet() {
		return new EntrySet(this, (byte) 0);
	}

}
