/*
 * Holds shared statics: two reflective Chunk fields found through AsmUtil.findField, a
 * WorkBufferHolder per-thread value, and whether this class runs with assertions disabled.
 */
package miteren;

import java.lang.reflect.Field;

import net.minecraft.world.chunk.Chunk;

class ChunkReflectionFields
{
    public static final Field lightFlagField = AsmUtil.findField(Chunk.class, "field_82912_p", true);
    public static final Field chunkBlockField = AsmUtil.findField(Chunk.class, "field_76638_b", true);

    public static final ThreadLocal threadLocalCache = new WorkBufferHolder();

    static final boolean assertionsOff = !ChunkReflectionFields.class.desiredAssertionStatus();

}
