package miteren;

import java.util.ListIterator;

/**
 * A ListIterator over ints. The Object methods box and unbox through the abstract int methods.
 */
public abstract class IntCursor implements ListIterator {

    public abstract int nextValue();

    public abstract int prevValue();

    public abstract void assign(int value);

    public abstract void insert();

    @Override
    public int previousIndex() {
        return this.nextIndex() - 1;
    }

    @Override
    public Object next() {
        return this.nextValue();
    }

    @Override
    public Object previous() {
        return this.prevValue();
    }

    @Override
    public void set(Object obj) {
        this.assign((Integer) obj);
    }

    @Override
    public void add(Object obj) {
        // The argument is ignored; insert takes no value.
        this.insert();
    }
}
