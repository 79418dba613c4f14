/*
 * Iterates a Table as key/value pairs: next moves the position through Helpers.advance, then reads
 * keys and values at currentIndex and wraps them in an immutable entry, whose setValue throws
 * UnsupportedOperationException.
 */
package miteren;

import java.util.AbstractMap;

public final class MapEntryIterator extends MapIterator {

    public Object next() {
        Helpers.advance(this);
        Object key = this.table.keys[this.currentIndex];
        return new AbstractMap.SimpleImmutableEntry(key,
                this.table.values[this.currentIndex]);
    }

    private MapEntryIterator(Table map) {
        super(map, (byte)0);
        this.table = map;
    }

    public MapEntryIterator(Table map, byte unused) {
        this(map);
    }

    private Table table;
}
