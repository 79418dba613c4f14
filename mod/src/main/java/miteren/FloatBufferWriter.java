package miteren;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Writes values into the FloatBuffer passed as target. Absolute puts are used, so the buffer's
 * position never moves.
 */
final class FloatBufferWriter extends ValueConverter {

	public FloatBufferWriter() {
	}

	@Override
	public final Object writeMatrix(double[] values, int offset,
			Object target) {
		FloatBuffer d = (FloatBuffer)target;
		// The room check comes first, so a short buffer throws before any of the 16 floats is
		// written.
		if(16 > d.remaining())
			throw new BufferOverflowException();
		int pos = d.position();
		for(int i = 0; i < 16; i++)
			d.put(pos + i, (float)values[offset + i]);
		return null;
	}

	@Override
	public final Object writeInt4(int x,int y,int z,int w,Object target) {
		FloatBuffer d = (FloatBuffer)target;
		if(4 > d.remaining())
			throw new BufferOverflowException();
		int pos = d.position();
		d.put(pos + 0, x);
		d.put(pos + 1, y);
		d.put(pos + 2, z);
		d.put(pos + 3, w);
		return null;
		
	}

	@Override
	@Instrumented
	public final Object query(RenderState state,int pname,Object target) {
		FloatBuffer d = (FloatBuffer)target;
		CommandBuffer gl = state.gl;
		
		ByteBuffer bb = ContextManager.begin(gl,
				GLCommand.GL11_GET_FLOAT_ARRAY, 12);
		bb.putInt(pname);
		// Asks for at most 16 floats, or fewer when the buffer has less room left.
		bb.putInt(Math.min(d.remaining(), 16));
		int pos = d.position();
		d.put((FloatBuffer)ContextManager.awaitResult(ContextManager.submit(gl)));
		// The relative put above advanced the position; restoring it leaves the buffer where the
		// caller had it.
		d.position(pos);
		return null;
	}

	@Override
	public final Object writeInt(int x, Object target) {
		FloatBuffer d = (FloatBuffer)target;
		if(1 > d.remaining())
			throw new BufferOverflowException();
		int pos = d.position();
		d.put(pos + 0, x);
		return null;
		
	}

	@Override
	public final Object writeBoolean(boolean v, Object target) {
		FloatBuffer d = (FloatBuffer)target;
		if(1 > d.remaining())
			throw new BufferOverflowException();
		int pos = d.position();
		d.put(pos + 0, v ? 1.0f : 0.0f);
		return null;
		
	}

	@Override
	public final Object defaultValue() {
		return null;
	}

}
