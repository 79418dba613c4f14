// Stand-in for Minecraft's IChunkProvider (the host is not rebuilt).
package net.minecraft.world.chunk;

public interface IChunkProvider {
    Chunk func_186026_b(int x, int z);
}
