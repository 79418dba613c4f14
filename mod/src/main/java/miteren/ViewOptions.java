/*
 * Holds mutable display flags and an IntHashSet of settings, with no behavior of its own.
 */
package miteren;

public class ViewOptions {
    public boolean visible;
    public boolean active;
    public IntHashSet settings;
    public boolean dirty;
    public boolean hidden;
    public boolean locked;
}
