/*
 * Stores booleans, ints, groups of four ints, 16-element matrices and queried render state into a
 * DoubleBuffer passed in as an Object, and every method returns null. Each store starts at the
 * buffer's current position and leaves that position unchanged, so the caller decides when to
 * advance. The write methods check remaining() first and throw BufferOverflowException before
 * anything is written.
 */
package miteren;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;

final class DoubleBufferWriter extends ValueConverter
{
	public DoubleBufferWriter()
	{}
	
	@Override
	public final Object writeBoolean(boolean value, Object buffer)
	{
		DoubleBuffer b = (DoubleBuffer)buffer;
		
		if(b.remaining() < 1)
			throw new BufferOverflowException();
		
		// True is stored as 1.0 and false as 0.0, and the absolute put keeps position where it
		// was.
		b.put(b.position(), value ? 1 : 0);
		
		return null;
	}

	@Override
	public final Object writeMatrix(double[] r, int offset, Object buffer)
	{
		DoubleBuffer b = (DoubleBuffer)buffer;
		
		// 16 free slots are needed and 16 doubles are copied from r at offset.
		if(b.remaining() < 16)
			throw new BufferOverflowException();
			
		int p = b.position();
		
		b.put(r, offset, 16);
		// The bulk put moved position 16 ahead, so it is set back to p.
		b.position(p);
		
		return null;
	}

	@Override
	public final Object writeInt4(int r, int g, int b, int a, Object buffer)
	{
		DoubleBuffer _b = (DoubleBuffer)buffer;
		
		// r, g, b and a go to position through position + 3.
		if(_b.remaining() < 4)
			throw new BufferOverflowException();
		
		int p = _b.position();
		
		_b.put(p, r);
		_b.put(p + 1, g);
		_b.put(p + 2, b);
		_b.put(p + 3, a);
		
		return null;
	}

	@Override
	public final Object writeInt(int value, Object buffer)
	{
		DoubleBuffer b = (DoubleBuffer)buffer;
		
		if(b.remaining() < 1)
			throw new BufferOverflowException();
		
		b.put(b.position(), value);
		
		return null;
	}

	@Override
	@Instrumented
	public final Object query(RenderState state, int parameter, Object buffer)
	{
		DoubleBuffer b = (DoubleBuffer)buffer;
		ByteBuffer ref;
		CommandBuffer gl;
		
		(ref = ContextManager.begin
			(gl = state.gl,
			GLCommand.GL11_GET_DOUBLE_ARRAY, 12)).putInt(parameter);
		
		// At most 16 values are requested, and never more than the buffer has room for; with 5
		// free slots the request asks for 5.
		int length = Math.min(b.remaining(), 16);
		
		ref.putInt(length);
		
		int p = b.position();

		// The command's result is copied in with a relative bulk put, which advances position; the
		// next line restores it.
		b.put((DoubleBuffer)ContextManager.awaitResult(ContextManager.submit(gl)));
		
		b.position(p);
		
		return null;
	}

	@Override
	public final Object defaultValue()
	{
		return null;
	}
}
