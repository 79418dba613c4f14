package miteren;

/**
 * The bundled defaults; they are read from the resource miteren/config.ini.
 */
public final class ConfigDefaults {

	public static final ConfigDefaults INSTANCE = new ConfigDefaults();

	private ConfigDefaults() {
	}
}
