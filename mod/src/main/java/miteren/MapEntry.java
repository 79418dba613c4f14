package miteren;

/**
 * An entry of a HashKeyedMap, with the hash it was stored under.
 */
public interface MapEntry {

	Object getKey();

	Object getValue();

	int getHash();
}
