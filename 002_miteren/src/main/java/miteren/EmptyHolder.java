package miteren;

/**
 * Holds no state or behavior; instances differ only by identity.
 */
public class EmptyHolder {

    public EmptyHolder() {
    }
}
