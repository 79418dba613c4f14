package miteren;

/**
 * Gives each thread its own DirectBufferBuilder, the sink of the 28-byte vertex layout.
 */
final class FallbackThreadLocal extends ThreadLocal {

	@Override
	public final Object initialValue() {
		return new DirectBufferBuilder();
	}
}
