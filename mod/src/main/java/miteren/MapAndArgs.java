package miteren;

import java.util.Map;

/**
 * Both fields keep the caller's references. Neither the map nor the array is copied.
 */
final class MapAndArgs 
{
	public final Map map;
	public final Object[] args;
	
	public MapAndArgs(Map m, Object[] arguments)
	{
		this.map = m;
		this.args = arguments;
	}
	
}
