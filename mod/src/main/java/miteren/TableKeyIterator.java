package miteren;

public final class TableKeyIterator extends MapIterator
{

    private Table array;

    private TableKeyIterator(Table array)
    {
        super(array, (byte) 0);
        this.array = array;
    }

    /**
     * The byte argument is ignored.
     */
    public TableKeyIterator(Table array, byte unused)
    {
        this(array);
    }

    @Override
    public final Object next()
    {

        // The index is advanced before the read, so it names the element being returned.
        Helpers.advance(this);
        return this.array.keys[this.currentIndex];
    }
}
