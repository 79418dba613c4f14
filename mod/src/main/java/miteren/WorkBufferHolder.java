package miteren;

/**
 * Each thread gets its own ChunkLayers, created on its first get.
 */
final class WorkBufferHolder extends ThreadLocal {
	public WorkBufferHolder() {

	}
	

	@Override
	public final Object initialValue() {
		return new ChunkLayers();
	}
}
