package miteren;

import java.util.Iterator;

/**
 * Walks the slots of an ObjectHashSet. lastReturned is -1 whenever there is nothing to
 * remove.
 */
public abstract class ArrayCollectionIterator implements Iterator {

    public int index;
    public int lastReturned;
    public final ObjectHashSet collection;
    private static boolean assertionsDisabled = !ObjectHashSet.class.desiredAssertionStatus();

    private ArrayCollectionIterator(ObjectHashSet collection) {
        this.collection = collection;
        this.lastReturned = -1;
        this.index = -1;
    }

    public ArrayCollectionIterator(ObjectHashSet collection, byte unused) {
        this(collection);
    }

    @Override
    public boolean hasNext() {
        // An index of -1 means not started, so the first hasNext moves to the first slot; reaching
        // elements.length means done.
        if (this.index == -1)
            AsmUtil.prepare(this);
        if (this.index < this.collection.elements.length)
            return true;
        return false;
    }

    @Override
    public void remove() {
        // Calling remove twice without next in between is rejected.
        if (this.lastReturned == -1)
            throw new IllegalStateException("value already removed, call next first");
        if (!assertionsDisabled && this.collection.elements[this.lastReturned] == ObjectHashSet.nullValue)
            throw new AssertionError();
        AsmUtil.removeSlot(this.collection, this.lastReturned);
        // an entry moved into the freed slot, so it has to be visited again
        if (this.collection.elements[this.lastReturned] != ObjectHashSet.nullValue) {
            this.lastReturned--;
            AsmUtil.prepare(this);
            this.lastReturned = -1;
        }
    }

}
