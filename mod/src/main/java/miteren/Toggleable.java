/*
 * Declares a single query reporting whether an implementer is enabled.
 */
package miteren;

public interface Toggleable
{

    public abstract boolean isEnabled();
}
