package miteren;

public final class ThreadLocalHolder {

	/**
	 * One StateThreadLocal shared by all callers.
	 */
	public final static ThreadLocal threadLocal = new StateThreadLocal();

}
