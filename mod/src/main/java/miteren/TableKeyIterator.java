/*
 * Iterates a Table's keys: each next call moves forward with Helpers.advance, then returns
 * table.keys at the resulting currentIndex.
 */
package miteren;

public final class TableKeyIterator extends MapIterator
{

    private Table table;

    private TableKeyIterator(Table table)
    {
        super(table, (byte) 0);
        this.table = table;
    }

    public TableKeyIterator(Table table, byte unused)
    {
        this(table);
    }

    @Override
    public final Object next()
    {

        Helpers.advance(this);
        return this.table.keys[this.currentIndex];
    }
}
