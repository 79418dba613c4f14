package miteren;

/**
 * Gives each thread its own FastBufferBuilder, the sink of the 16-byte vertex layout.
 */
final class PrimaryThreadLocal extends ThreadLocal {

	@Override
	public final Object initialValue() {
		return new FastBufferBuilder();
	}
}
