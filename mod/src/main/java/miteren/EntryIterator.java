package miteren;

import java.util.NoSuchElementException;

public final class EntryIterator extends HashIterator {

    private ObjectHashMap map;

    public EntryIterator(ObjectHashMap map) {
        super(map);
        this.map = map;
    }

    @Override
    public final Object next() {
        // A cursor of -1 means the next occupied slot has not been found yet.
        if (cursor == -1) {
            AsmUtil.findNextEntry(this);
        }
        // A cursor at or past keys.length means the table is exhausted.
        if (cursor < source.keys.length) {
            // The returned slot is recorded, and cursor resets so the next call searches again.
            lastIndex = cursor;
            cursor = -1;
            var map = this.map;
            int i = lastIndex;
            return new HashEntry(this,
                    map.keys[i],
                    map.hashes[i],
                    map.values[i]);
        }
        throw new NoSuchElementException("no additional elements to fetch");
    }
}
