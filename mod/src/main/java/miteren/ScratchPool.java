package miteren;

/**
 * Each thread gets its own array with one builder per render layer.
 */
final class ScratchPool extends ThreadLocal {

	@Override
	public final Object initialValue() {
		FastBufferBuilder[] scratches = new FastBufferBuilder[WorldEntityRenderer.RENDER_LAYERS.length];
		for (int i = 0; i < scratches.length; i++) {
			scratches[i] = new FastBufferBuilder();
		}
		return scratches;
	}

	public ScratchPool() {}
}
