package miteren.launch;

public abstract interface ClassFilter {
	/**
	 * A predicate on a fully qualified class name.
	 */
	public abstract boolean accepts(String className);
}
