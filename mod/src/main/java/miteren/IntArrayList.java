package miteren;

import java.util.Iterator;

public final class IntArrayList implements Iterable {

    public final int capacity;
    public int[] elements;
    public int size;
    public static final int[] EMPTY = {};

    public IntArrayList() {
        this(16);
    }

    public IntArrayList(int capacity) {
        this.capacity = capacity;
        // Storage starts as the shared empty array; capacity is only recorded here.
        this.elements = EMPTY;
    }

    @Override
    public final int hashCode() {
        // Same 31-based scheme as List.hashCode over the first size ints. For example, [1, 2]
        // gives (31 + 1) * 31 + 2 = 994.
        int hash = 1;
        for (int i = 0; i < this.size; ++i) {
            hash = hash * 31 + this.elements[i];
        }
        return hash;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof IntArrayList) {
            var other = (IntArrayList) o;
            // Only the first size elements are compared; spare capacity is ignored.
            if (other.size != this.size) {
                return false;
            }
            for (int i = 0; i < this.size; ++i) {
                if (other.elements[i] != this.elements[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final Iterator iterator() {
        return new IntListIterator(this);
    }

}
