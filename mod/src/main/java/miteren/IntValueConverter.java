package miteren;

/**
 * Returns a boxed Integer and never writes into target.
 */
final class IntValueConverter extends ValueConverter {

	public IntValueConverter() {
	}

	@Override
	public final Object writeMatrix(double[] matrix, int offset, Object target) {
		throw new java.lang.RuntimeException("can't convert double["+matrix.length+"] to int");
	}

	@Override
	public final Object writeBoolean(boolean v, Object target) {
		// A boolean becomes 1 or 0.
		return v ? 1 : 0;
	}

	@Override
	public final Object writeInt(int x, Object target) {
		return x;
	}

	@Override
	@Instrumented
	public final Object query(RenderState state,int pname,Object target) {
		CommandBuffer gl = state.gl;
		
		ContextManager.begin(gl, GLCommand.GL11_GET_INTEGER, 8).putInt(pname);
		return ContextManager.awaitResult(ContextManager.submit(gl));
	}

	@Override
	public final Object writeInt4(int x, int y, int z, int w,
			Object target) {
		throw new java.lang.RuntimeException("can't convert int[4] to int");
	}

	@Override
	public final Object defaultValue() {
		// Zero is the value used when nothing has been read.
		return 0;
	}

}
