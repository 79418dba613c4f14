package miteren;

/**
 * A config text that cannot be read or bound: a malformed line or a value of the wrong form.
 */
public class ConfigException extends Exception {

	public ConfigException(String message) {
		super(message);
	}
}
