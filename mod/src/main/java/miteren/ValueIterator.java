package miteren;

import java.util.NoSuchElementException;

public final class ValueIterator extends IntIterator {

    /**
     * Assertions follow IntHashSet's setting, not this class's.
     */
    private static boolean assertionsDisabled = !IntHashSet.class.desiredAssertionStatus();
    public int cursor;
    public int lastIndex = -1;
    public final IntHashSet values;

    private ValueIterator(IntHashSet values) {
        this.values = values;
        this.cursor = -1;
    }

    /**
     * The byte argument only selects this public overload.
     */
    public ValueIterator(IntHashSet values, byte unused) {
        this(values);
    }

    @Override
    public final Object next() {
        return this.nextInt();
    }

    @Override
    public final int nextInt() {
        // A cursor of -1 means the next value has not been located yet.
        if (this.cursor == -1) {
            AsmUtil.findNextValue(this);
        }
        if (this.cursor < this.values.table.length) {
            this.lastIndex = this.cursor;
            this.cursor = -1;
            return this.values.table[this.lastIndex];
        }
        throw new NoSuchElementException("no additional elements to fetch");
    }

    @Override
    public final boolean hasNext() {
        if (this.cursor == -1) {
            AsmUtil.findNextValue(this);
        }
        return this.cursor < this.values.table.length;
    }

    @Override
    public final void remove() {
        // lastIndex is -1 before any next call and after a remove.
        if (this.lastIndex == -1) {
            throw new IllegalStateException("value already removed, call next first");
        }
        if (!assertionsDisabled && this.values.table[this.lastIndex] == this.values.defaultValue) {
            throw new AssertionError();
        }
        AsmUtil.removeAt(this.values, this.lastIndex);
        // removeAt may leave another value in the same slot. The search then reruns from one slot
        // earlier and lastIndex resets.
        if (this.values.table[this.lastIndex] != this.values.defaultValue) {
            this.lastIndex--;
            AsmUtil.findNextValue(this);
            this.lastIndex = -1;
        }
    }

    @Override
    public final Integer nextInteger() {
        return this.nextInt();
    }
}
