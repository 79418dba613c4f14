package miteren;

import java.util.ListIterator;
import java.util.NoSuchElementException;

import net.minecraft.tileentity.TileEntity;

/**
 * Read-only list iterator over the first size tile entities gathered by TileEntityList.
 */
final class TileEntityListIterator implements ListIterator {
    private final TileEntity[] tiles;
    private final int size;
    private int index;

    TileEntityListIterator(TileEntity[] tiles, int size, int index) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException();
        }
        this.tiles = tiles;
        this.size = size;
        this.index = index;
    }

    public boolean hasNext() {
        return index < size;
    }

    public Object next() {
        if (index >= size) {
            throw new NoSuchElementException();
        }
        return tiles[index++];
    }

    public boolean hasPrevious() {
        return index > 0;
    }

    public Object previous() {
        if (index <= 0) {
            throw new NoSuchElementException();
        }
        return tiles[--index];
    }

    public int nextIndex() {
        return index;
    }

    public int previousIndex() {
        return index - 1;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public void set(Object o) {
        throw new UnsupportedOperationException();
    }

    public void add(Object o) {
        throw new UnsupportedOperationException();
    }
}
