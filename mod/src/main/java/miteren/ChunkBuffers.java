package miteren;

import net.minecraft.util.math.BlockPos;

/**
 * Two int lists of capacity 1024 and a 215296-bit set, allocated once per instance.
 */
final class ChunkBuffers {

    public final IntRingBuffer queueA, scratch;
    public final BlockPos.MutableBlockPos cursor;
    public final LongBitSet lightData;

    public ChunkBuffers() {
        this.cursor = new BlockPos.MutableBlockPos();
        this.scratch = new IntRingBuffer(1024);
        this.queueA = new IntRingBuffer(1024);
        this.lightData = new LongBitSet(215296);
    }

}
