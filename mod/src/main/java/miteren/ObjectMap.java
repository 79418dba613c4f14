package miteren;

import java.util.Map;

/** Model names to models, created on first use; MapKeySet is its view of the names. */
final class ObjectMap extends LazyMap {

	@Override
	public Map createDelegate() {
		return new Table();
	}
}
