package miteren;

/**
 * Gives each thread its own BufferHolder, the light and vertex state of its renders.
 */
final class StateThreadLocal extends ThreadLocal {

	@Override
	public final Object initialValue() {
		return new BufferHolder();
	}
}
