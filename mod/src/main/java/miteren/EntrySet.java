package miteren;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;

final class EntrySet extends AbstractSet {
	
	private ObjectHashMap table;
	
	private EntrySet(ObjectHashMap table)
	{
		super();
		this.table = table;
	}

	/**
	 * marker is ignored. It only selects this constructor.
	 */
	public EntrySet(ObjectHashMap table, byte marker)
	{
		this(table);
	}

	
	public final void clear()
	{
	    ObjectHashMap map = table;
	    // Clears the slots and the count but keeps the array lengths.
	    Arrays.fill(map.keys, null);
	    Arrays.fill(map.values, null);
	    map.size = 0;
	}
	
	public final Iterator iterator()
	{
	    return new EntryIterator(table);
	}
	
	public final boolean remove(Object o)
	{
	    if (contains(o))
	    {
	      MapEntry entry = (MapEntry)o;
	      Object key = entry.getKey();
	      if (key != null) {
	        AsmUtil.removeEntry(this.table, AsmUtil.findSlot(this.table, key, entry.getHash()));
	      }
	      return true;
	    }
	    return false;
	}

	public final boolean contains(Object o)
	{
	    if ((o instanceof MapEntry))
	    {
	      MapEntry entry = (MapEntry)o;
	      // Values are compared by identity, so an equal but distinct value counts as not
	      // contained.
	      return entry.getValue() == table.get(entry.getKey(), entry.getHash());
	    }
	    return false;
	}
	
	public final int size()
	{
	    return table.size;
	}
}
