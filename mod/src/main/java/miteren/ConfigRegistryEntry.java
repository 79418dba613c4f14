package miteren;

/**
 * A config value named by one of the constants, written in lower case.
 */
public enum ConfigRegistryEntry {
	;

	public static final ObjectConverter<ConfigRegistryEntry> converter = new EnumNameConverter();
}
