package miteren.launch;

public abstract interface ContextResolver {
	/**
	 * Can replace the origin found by URL for one class, which changes its code source and
	 * mapping.
	 */
	public abstract ClassOrigin resolveContext(ClassOrigin paramClassOrigin, String paramString);
}
