/*
 * A shared ThreadLocal slot, empty until each thread sets it.
 */
package miteren;

public class ThreadLocalStore {

	public static final ThreadLocal store = new ThreadLocal();
	static final boolean $assertionsOff = !ThreadLocalStore.class.desiredAssertionStatus();
}
