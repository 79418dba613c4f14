package miteren;

import java.nio.ByteBuffer;

/**
 * ioPool is shared by all instances; each buffer starts null.
 */
final class BlockStateBuffer {

	public static final IoPool ioPool = new IoPool();

	public ByteBuffer buffer;

	public BlockStateBuffer() {}
}
