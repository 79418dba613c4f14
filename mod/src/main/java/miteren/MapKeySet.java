package miteren;

import java.util.AbstractSet;
import java.util.Iterator;

final class MapKeySet extends AbstractSet {
	public final ObjectMap map;

	public MapKeySet(ObjectMap map) {
		this.map = map;
	}

	@Override
	public final Iterator iterator() {
		// Iteration goes through ModelResourceIterator. The size comes from the map that
		// resolveDelegate returns.
		return new ModelResourceIterator(this);
	}

	@Override
	public final int size() {
		return ChunkAccessHelper.resolveDelegate(map).size();
	}
}
