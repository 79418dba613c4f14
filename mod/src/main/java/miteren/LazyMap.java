package miteren;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/**
 * The delegate is created on the first put or entrySet. Inherited reads go through entrySet, so
 * even a lookup creates it and then scans the entries one by one.
 */
public abstract class LazyMap extends AbstractMap
{
	private Map delegate;
	  public abstract Map createDelegate();
	  
	  public Object put(Object key, Object value)
	  {
	    Map delegate = this.delegate;
	    if (delegate == null) {
	        this.delegate = (delegate = createDelegate());
	    }
	    return delegate.put(key, value);
	  }
	  
	  public Set entrySet()
	  {
	    Map delegate = this.delegate;
	    if (delegate == null) {
	      this.delegate = (delegate = createDelegate());
	    }
	    return delegate.entrySet();
	  }
}
