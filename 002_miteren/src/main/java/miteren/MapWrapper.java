package miteren;

import java.util.Map;

public final class MapWrapper {

	public final Map map;
	
	/**
	 * The public constructor always backs the wrapper with a fresh OpenHashMap.
	 */
	public MapWrapper() {
		this(new OpenHashMap());
	}
	
	private MapWrapper(Map map) {
		this.map = map;
	}

}
