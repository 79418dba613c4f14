package miteren;

/**
 * The "debug" section of the config.
 */
public class EmptyHolder {

    @ConfigKey(name = "disabled")
    public boolean disabled;

    public EmptyHolder() {
    }
}
