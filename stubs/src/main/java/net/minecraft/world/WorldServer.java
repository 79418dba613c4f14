// Stand-in for Minecraft's WorldServer (the host is not rebuilt): its chunk provider keeps loaded chunks in a fastutil map.
package net.minecraft.world;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.Collection;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

public class WorldServer extends World {
    public WorldServer() { chunkProvider = new Chunks(); }

    @Override
    public Chunks func_72863_F() { return (Chunks) chunkProvider; }

    public static class Chunks implements IChunkProvider {
        public final Long2ObjectMap<Chunk> loaded = new Long2ObjectOpenHashMap<>();

        public Chunk func_186026_b(int x, int z) { return loaded.get((long) x & 0xFFFFFFFFL | (long) z << 32); }

        public Collection<Chunk> func_189548_a() { return loaded.values(); }
    }
}
