package miteren;

import java.lang.reflect.Field;

import net.minecraft.world.chunk.Chunk;

/**
 * The Chunk field is looked up once, when this class initializes.
 */
public class ChunkFields {
	public static final Field chunkField = AsmUtil.findField(Chunk.class, "field_76650_s", true);
	static final boolean assertionsOff = !ChunkFields.class.desiredAssertionStatus();
}
