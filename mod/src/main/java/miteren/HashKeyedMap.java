package miteren;

import java.util.Set;

/**
 * A map whose lookups take the key's hash from the caller, as ObjectHashMap does.
 */
public interface HashKeyedMap {

	Object get(Object key, int hash);

	Object put(Object key, int hash, Object value);

	int size();

	Set entrySet();
}
