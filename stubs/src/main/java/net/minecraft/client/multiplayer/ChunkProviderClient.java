// Stand-in for Minecraft's ChunkProviderClient (the host is not rebuilt): the project checks it keeps its chunks in a fastutil map.
package net.minecraft.client.multiplayer;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

public class ChunkProviderClient {
    private final Long2ObjectMap chunks = new Long2ObjectOpenHashMap();
}
