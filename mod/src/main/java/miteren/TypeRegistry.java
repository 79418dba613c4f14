package miteren;

import java.util.HashMap;
import java.util.Map;

/**
 * Converters of the config value types that are not String, boolean, int or double.
 */
public final class TypeRegistry {

	public static final Map<Class<?>, ObjectConverter<?>> converters = new HashMap<>();

	private TypeRegistry() {
	}
}
