package miteren;

import net.minecraft.util.math.BlockPos;

final class ChunkLayers {

    public final BlockPos.MutableBlockPos cursor;
    public final LongBitSet blockIds, metadata, sectionLayers[];
    public final long[] packedBits;

    public ChunkLayers() {
        this.cursor = new BlockPos.MutableBlockPos();
        this.blockIds = new LongBitSet(65536);
        this.metadata = new LongBitSet(65536);
        // Fifteen layers of 65536 + 256 = 65792 bits each; blockIds and metadata hold 65536 bits
        // each.
        this.sectionLayers = new LongBitSet[15];
        this.packedBits = new long[4096];
        for (int i = 0; i < 15; ++i) {
            this.sectionLayers[i] = new LongBitSet(65536 + 256);
        }
    }
}
