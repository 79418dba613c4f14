package miteren;

public final class ThreadLocalHolder {

	/**
	 * One StateThreadLocal shared by all callers.
	 */
	public final static ThreadLocal threadLocal = new StateThreadLocal();

	/**
	 * The same flag picks exactly one of primary and secondary; tertiary exists only when primary
	 * does.
	 */
	public static final ThreadLocal primary;
	public static final ThreadLocal secondary;
	public static final ThreadLocal tertiary;

	static 
	{
		primary = Globals.assertionsOff ? new PrimaryThreadLocal() : null;
		secondary = !Globals.assertionsOff ? new FallbackThreadLocal() : null;
		tertiary = Globals.assertionsOff ? new ScratchPool() : null;
	}
}
