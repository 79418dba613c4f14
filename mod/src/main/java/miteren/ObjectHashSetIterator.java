package miteren;

import java.util.NoSuchElementException;

public final class ObjectHashSetIterator extends ArrayCollectionIterator
{

	
	private ObjectHashSet set;
	  
	  private ObjectHashSetIterator(ObjectHashSet collection)
	  {
	    super(collection, (byte) 0);
	    this.set = collection;
	  }

	  public ObjectHashSetIterator(ObjectHashSet collection, byte unused)
	  {
	    this(collection);
	  }
	  
	  public final	Object next()
	  {
	    // index -1 means the next slot is not yet located. After each return it is reset, so the
	    // next call locates it again.
	    if (index == -1) 	AsmUtil.prepare(this);
	    if (index >= collection.elements.length) {
	    	throw new NoSuchElementException("no additional elements to fetch");
	    }
	    lastReturned = index;
	    index = -1;
	    return this.set.elements[lastReturned];
	  }
}
