package miteren;

import java.util.Iterator;

/**
 * Walks the slots of an OpenHashCollection. lastReturned is -1 whenever there is nothing to
 * remove.
 */
public abstract class ArrayCollectionIterator implements Iterator {

    public int index;
    public int lastReturned;
    public final OpenHashCollection collection;
    private static boolean assertionsDisabled = !OpenHashCollection.class.desiredAssertionStatus();

    private ArrayCollectionIterator(OpenHashCollection collection) {
        this.collection = collection;
        this.lastReturned = -1;
        this.index = -1;
    }

    public ArrayCollectionIterator(OpenHashCollection collection, byte unused) {
        this(collection);
    }

    @Override
    public boolean hasNext() {
        // An index of -1 means not started, so the first hasNext moves to the first slot; reaching
        // keys.length means done.
        if (this.index == -1)
            ArrayUtils.advance(this);
        if (this.index < this.collection.keys.length)
            return true;
        return false;
    }

    @Override
    public void remove() {
        // Calling remove twice without next in between is rejected.
        if (this.lastReturned == -1)
            throw new IllegalStateException("value already removed, call next first");
        if (!assertionsDisabled && this.collection.keys[this.lastReturned] == OpenHashCollection.EMPTY)
            throw new AssertionError();
        ArrayUtils.removeSlot(this.collection, this.lastReturned);
        // an entry moved into the freed slot, so it has to be visited again
        if (this.collection.keys[this.lastReturned] != OpenHashCollection.EMPTY) {
            this.lastReturned--;
            ArrayUtils.advance(this);
            this.lastReturned = -1;
        }
    }

}
