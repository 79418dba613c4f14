/*
 * Hooks that translate class names in both directions and rewrite class bytes, which the loader
 * may pass in as null.
 */
package miteren.launch;

import java.nio.ByteBuffer;

public interface ClassTransformer {
	String mapName(String name);

	String unmapName(String name);

	ByteBuffer transform(String name, String path, ByteBuffer buffer, ClassOrigin origin);
}
