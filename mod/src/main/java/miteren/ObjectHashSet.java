/*
 * An open-addressing set of non-null objects whose slot lookup, growth and removal are done by
 * AsmUtil helpers working on the public size and elements fields. contains and add both take the
 * slot AsmUtil.hashIndex returns and read a non-null entry there as the value itself and a null as
 * the place it would go. The table grows through AsmUtil.rehash once size passes loadFactor
 * sixteenths of its length.
 */
package miteren;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class ObjectHashSet implements Set
{
    public static final Object nullValue = null;

    public int size;
    public Object[] elements;
    /**
     * In sixteenths: 10 means rehash once more than 10/16 of the slots are full.
     */
    private int loadFactor;

    private ObjectHashSet()
    {
        int capacity = AsmUtil.tableSize(16);
        this.loadFactor = 10;
        this.elements = new Object[capacity];
    }

    @Override
    public final int size()
    {
        return this.size;
    }

    @Override
    public final boolean isEmpty()
    {
        return this.size == 0;
    }

    @Override
    public final boolean contains(Object value)
    {
        // Null is never stored, so it is never contained.
        if (value == null)
        {
            return false;
        }
        else
        {
            int slot = AsmUtil.hashIndex(this, value);
            return this.elements[slot] != null;
        }
    }

    @Override
    public final Iterator iterator()
    {
        return new ObjectHashSetIterator(this, (byte) 0);
    }

    @Override
    public final Object[] toArray()
    {
        return this.toArray(new Object[this.size]);
    }

    @Override
    public final Object[] toArray(Object[] target)
    {
        if (target.length < this.size)
        {
            target = new Object[this.size];
        }

        int count = 0;
        Object[] current = this.elements;
        int length = current.length;

        for (int i = 0; i < length; ++i)
        {
            Object element = current[i];

            if (element != null)
            {
                target[count++] = element;
            }
        }

        assert count == this.size;

        // Following the Set.toArray contract, a larger array gets a null right after the last
        // element.
        if (target.length > this.size)
        {
            target[this.size] = null;
        }

        return target;
    }

    @Override
    public final boolean add(Object value)
    {
        if (value == null)
        {
            // Nulls are rejected because a null slot means empty.
            throw new IllegalArgumentException("invalid key: " + value);
        }
        else
        {
            int slot = AsmUtil.hashIndex(this, value);

            if (this.elements[slot] != null)
            {
                return false;
            }
            else
            {
                this.elements[slot] = value;
                ++this.size;

                // Example: with 16 slots the limit is 16*10/16 = 10, so the eleventh add rehashes.
                if (this.size > this.elements.length * this.loadFactor / 16)
                {
                    AsmUtil.rehash(this);
                }

                return true;
            }
        }
    }

    @Override
    public final boolean remove(Object value)
    {
        if (value == null)
        {
            return false;
        }
        else
        {
            int slot = AsmUtil.hashIndex(this, value);
            return AsmUtil.removeSlot(this, slot);
        }
    }

    @Override
    public final boolean containsAll(Collection collection)
    {
        Iterator iterator = collection.iterator();

        Object element;

        // Returns false at the first element not contained, null included, and true once the
        // collection is exhausted, so an empty collection gives true.
        do
        {
            if (!iterator.hasNext())
            {
                return true;
            }

            element = iterator.next();
        }
        while (this.contains(element));

        return false;
    }

    @Override
    public final boolean addAll(Collection collection)
    {
        boolean changed = false;
        Iterator iterator = collection.iterator();

        while (iterator.hasNext())
        {
            Object element = iterator.next();
            changed |= this.add(element);
        }

        return changed;
    }

    @Override
    public final boolean retainAll(Collection collection)
    {
        boolean changed = false;

        // Sets and collections under 20 elements take the per-element contains path below.
        if (!(collection instanceof Set) && collection.size() >= 20)
        {
            // large non-set collections: mark kept slots first instead of calling contains per element
            boolean[] kept = new boolean[this.elements.length];
            Iterator iterator = collection.iterator();

            while (iterator.hasNext())
            {
                Object element = iterator.next();
                // An element not in this set maps to an empty slot, so marking it keeps nothing
                // extra.
                kept[AsmUtil.hashIndex(this, element)] = true;
            }

            // Removals wait for this second pass because removing can move elements into other
            // slots, which would misalign the kept marks.
            Object[] toRemove = new Object[this.elements.length];
            int removeCount = 0;

            int i;
            Object element;

            for (i = 0; i < this.elements.length; ++i)
            {
                element = this.elements[i];
                if (element != null && !kept[i])
                {
                    toRemove[removeCount++] = element;
                }
            }

            changed = removeCount > 0;

            for (i = 0; i < removeCount; ++i)
            {
                element = toRemove[i];
                this.remove(element);
            }
        }
        else
        {
            for (int i = 0; i < this.elements.length; ++i)
            {
                Object element = this.elements[i];

                if (element != null && !collection.contains(element))
                {
                    changed = true;
                    AsmUtil.removeSlot(this, i);

                    // removal may shift another element into this slot, so check it again
                    if (this.elements[i] != null)
                    {
                        --i;
                    }
                }
            }
        }

        return changed;
    }

    @Override
    public final boolean removeAll(Collection collection)
    {
        boolean changed = false;
        Iterator iterator = collection.iterator();

        while (iterator.hasNext())
        {
            Object element = iterator.next();
            changed |= this.remove(element);
        }

        return changed;
    }

    @Override
    public final void clear()
    {
        // Keeps the current capacity.
        Arrays.fill(this.elements, null);
        this.size = 0;
    }

    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        Iterator iterator = this.iterator();

        while (iterator.hasNext())
        {
            Object element = iterator.next();

            if (builder.length() > 1)
            {
                builder.append(", ");
            }

            builder.append(element);
        }

        builder.append(']');
        return builder.toString();
    }

    /**
     * The only public constructor; the byte argument is ignored.
     */
    public ObjectHashSet(byte unused)
    {
        this();
    }
}
