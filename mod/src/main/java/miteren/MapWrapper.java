package miteren;

import java.util.Map;

public final class MapWrapper {

	public final Map map;
	
	/**
	 * The public constructor always backs the wrapper with a fresh Table.
	 */
	public MapWrapper() {
		this(new Table());
	}
	
	private MapWrapper(Map map) {
		this.map = map;
	}

}
