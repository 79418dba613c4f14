/*
 * Iterates over the first size elements of a FilteredEntityIterable's array and, when its type is
 * set, skips elements that are not instances of that type. hasNext and next both move index
 * forward to the next match, so calling hasNext repeatedly skips nothing.
 */
package miteren;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteredArrayIterator implements Iterator {
    private int index;
    private FilteredEntityIterable source;

    public FilteredArrayIterator(FilteredEntityIterable parent) {
        source = parent;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        if (index >= source.size || (source.type != null && !advanceToMatch())) {
            return false;
        }

        return true;
    }

    @Override
    public final Object next() {
        if (index >= source.size || (source.type != null && !advanceToMatch())) {
            throw new NoSuchElementException();
        }

        return source.elements[index++];
    }

    /**
     * Checks the current slot first and then scans forward, leaving index at size when nothing
     * matches; with elements [a, b] where only b matches, index moves from 0 to 1.
     */
    private boolean advanceToMatch() {
        if (source.type.isInstance(source.elements[index])) {
            return true;
        }
        
        while (++index < source.size) {
            if (source.type.isInstance(source.elements[index])) {
                return true;
            }
        }

        return false;
    }
}
