package miteren.launch;

import java.nio.ByteBuffer;

public abstract interface ClassTransformer {
	public abstract String mapName(String name);

	public abstract String unmapName(String name);

	/**
	 * Gets null bytes when no class file was found. A non-null result still lets the class be
	 * defined.
	 */
	public abstract ByteBuffer transform(String name, String path, ByteBuffer buffer, ClassOrigin origin);
}
