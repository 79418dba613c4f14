package miteren;

/**
 * A value together with a size that it reports itself.
 */
public abstract interface SizedValue {
	public abstract int size();

	public abstract Object content();
}
