/*
 * Iterates a Table's values. next lets Helpers.advance move the cursor inherited from MapIterator,
 * then reads values at the currentIndex it leaves.
 */
package miteren;

public final class TableValueIterator extends MapIterator
{

    public TableValueIterator(Table table)
    {
        this(table, (byte) 0);
    }

    private TableValueIterator(Table table, byte unused)
    {
        super(table, (byte) 0);
        this.table = table;
    }

    @Override
    public final Object next()
    {
        Helpers.advance(this);
        return table.values[super.currentIndex];
    }

    private Table table;
}
