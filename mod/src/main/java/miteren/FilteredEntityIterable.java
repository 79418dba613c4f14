package miteren;

import java.util.Iterator;

/**
 * The first size elements of an EntitySet array, keeping the instances of type. type is null when
 * every element of the array's class base already is one.
 */
final class FilteredEntityIterable implements Iterable {
    final Object[] elements;
    final int size;
    final Class type;

    FilteredEntityIterable(Object[] elements, int size, Class base, Class type) {
        this.elements = elements;
        this.size = size;
        this.type = type == null || type.isAssignableFrom(base) ? null : type;
    }

    @Override
    public Iterator iterator() {
        return new FilteredArrayIterator(this);
    }
}
