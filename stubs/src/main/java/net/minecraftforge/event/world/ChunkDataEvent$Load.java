// Stand-in for Forge's ChunkDataEvent.Load (the host is not rebuilt); the project names it with '$'.
package net.minecraftforge.event.world;

import net.minecraft.world.chunk.Chunk;

public class ChunkDataEvent$Load {
    private final Chunk chunk;

    public ChunkDataEvent$Load(Chunk chunk) { this.chunk = chunk; }

    public Chunk getChunk() { return chunk; }
}
