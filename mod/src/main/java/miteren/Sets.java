package miteren;

import java.util.Set;

public final class Sets {

	/**
	 * A single instance shared by every user of Sets.emptySet.
	 */
	public static final Set emptySet = new ObjectHashSet((byte) 0);
	
}
