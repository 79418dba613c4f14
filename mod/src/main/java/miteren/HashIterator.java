package miteren;

import java.util.Iterator;

/**
 * Walks the occupied slots of an ObjectHashMap. cursor is -1 while the next slot is not located,
 * lastIndex is -1 whenever there is nothing to remove.
 */
public abstract class HashIterator implements Iterator {

	public final ObjectHashMap source;

	public int cursor = -1;

	public int lastIndex = -1;

	public HashIterator(ObjectHashMap source) {
		this.source = source;
	}

	@Override
	public boolean hasNext() {
		if (cursor == -1) {
			AsmUtil.findNextEntry(this);
		}
		return cursor < source.keys.length;
	}

	@Override
	public void remove() {
		if (lastIndex == -1) {
			throw new IllegalStateException("value already removed, call next first");
		}
		AsmUtil.removeEntry(source, lastIndex);
		// An entry moved into the freed slot is visited next.
		if (source.keys[lastIndex] != ObjectHashMap.NULL_KEY) {
			lastIndex--;
			AsmUtil.findNextEntry(this);
			lastIndex = -1;
		}
	}
}
