package miteren;

/**
 * The "debug" section of the config.
 */
public class DebugOptions {

    @ConfigKey(name = "disabled")
    public boolean disabled;

    public DebugOptions() {
    }
}
