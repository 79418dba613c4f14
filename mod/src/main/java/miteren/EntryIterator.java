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
        var self = this;
        HashIterator it = this;
        // A cursor of -1 means the next occupied slot has not been found yet.
        if (it.cursor == -1) {
            AsmUtil.findNextEntry(it);
        }
        // A cursor at or past keys.length means the table is exhausted.
        if (it.cursor < it.source.keys.length) {
            // The returned slot is recorded, and cursor resets so the next call searches again.
            it.lastIndex = it.cursor;
            it.cursor = -1;
            var map = self.map;
            int i = self.lastIndex;
            return new HashEntry(self,
                    map.keys[i],
                    map.hashes[i],
                    map.values[i]);
        }
        throw new NoSuchElementException("no additional elements to fetch");
    }
}
