package miteren;

import miteren.launch.Main;

import io.netty.handler.codec.DecoderException;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.PacketBuffer;
import net.minecraft.scoreboard.Team;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.event.ClickEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.chunk.NibbleArray;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.MetadataCollection;
import net.minecraftforge.fml.common.ModMetadata;
import net.minecraftforge.fml.common.versioning.DefaultArtifactVersion;
import net.minecraftforge.fml.common.versioning.InvalidVersionSpecificationException;
import net.minecraftforge.fml.common.versioning.VersionRange;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.registries.GameData;

/**
 * Instances are nodes of the tree that parseBbcode builds: a text leaf has text set and children
 * null, a tag node has a tag, an optional option and a child list, and the root made by the public
 * constructor has tag and option null.
 */
public final class BbcodeNode
{
    /**
     * Null exactly for text leaves; buildTextComponent relies on that to tell leaves from tag
     * nodes.
     */
    private List children;
    /**
     * Text between '[' and ']' or the first '=', kept as written; buildTextComponent lower-cases
     * it only for matching.
     */
    private String tag;
    /**
     * Set only for text leaves: the raw text between tags, with any escaping backslashes still in
     * it.
     */
    private String text;
    /**
     * Text after the first '=' inside the opening brackets, so "[color=f00]" gives tag "color" and
     * option "f00"; null when there is no '='.
     */
    private String option;

    /**
     * Records whether clazz overrides func_70114_g(Entity), judged by the declaring class of the
     * public method getMethod finds. The map is copy-on-write: a new IdentityHashMap is swapped
     * into CollisionCaches.identityCache by compare-and-set, so cache must be the map last read
     * from there.
     */
    public static boolean cacheGetterOverride(Class clazz, Map cache)
    {
        boolean hasOverride;
        try {
            // getMethod also finds inherited public methods, so the declaring class is Entity
            // exactly when no class between clazz and Entity overrides the method.
            hasOverride = clazz.getMethod("func_70114_g", Entity.class)
                    .getDeclaringClass() != Entity.class;
        } catch (ReflectiveOperationException e) {
            // A lookup failure is rethrown unchecked, so no entry is cached for clazz.
            throw new RuntimeException(e);
        }
        // Readers keep using the map they already read, so the new entry goes into a copy and
        // never into cache itself.
        Map newCache = new IdentityHashMap<>(cache);
        newCache.put(clazz, hasOverride);
        // Publish the copy; retry on the current map unless another thread already added the class
        while (!CollisionCaches.identityCache.compareAndSet(cache, newCache)) {
            Map currentCache = (Map) CollisionCaches.identityCache.get();
            // If a racing thread already stored clazz, its published map is kept and this call
            // returns the value it computed itself, which depends only on clazz.
            if (currentCache.containsKey(clazz)) {
                break;
            }
            cache = currentCache;
            // Merges the winner's entries into the copy, which still holds clazz, before the swap
            // is tried again against currentCache.
            newCache.putAll(currentCache);
        }
        return hasOverride;
    }

    /**
     * Creates an empty section at sectionY, stores it into the chunk's section array and, when
     * hasSky and needsLight are both true, gives the columns above the height map skylight 15
     * through fillSkyLightColumn.
     */
    private static ExtendedBlockStorage createStorage(Chunk chunk, int sectionY,
            boolean needsLight)
    {
        boolean hasSky = chunk.func_177412_p().field_73011_w.func_191066_m();
        // The section's base y is its index times 16, so index 4 starts at y 64.
        ExtendedBlockStorage storage = new ExtendedBlockStorage(sectionY << 4, hasSky);
        chunk.func_76587_i()[sectionY] = storage;
        if (hasSky && needsLight) {
            fillSkyLightColumn(chunk, sectionY, storage);
        }
        return storage;
    }

    /**
     * Builds the metadata from mcmod.info found beside Main; an IOException is logged and an empty
     * collection is used, so the overrides below still produce metadata.
     */
    public static ModMetadata loadModMetadata()
    {
        MetadataCollection meta;
        try {
            try (InputStream in = AsmUtil.getResource(Main.class, "mcmod.info")) {
                meta = MetadataCollection.from(in, "Miteren");
            }
        } catch (IOException e) {
            AsmUtil.logFormatted(Logs.generalCategory, "%s: %s", e.getClass().getSimpleName(),
                    e.getMessage());
            meta = new MetadataCollection();
        }
        // These entries replace whatever the file gives for name and version.
        Map<String, Object> overrides = new HashMap<>();
        overrides.put("name", "Miteren");
        overrides.put("version", "2.0.163");
        ModMetadata metadata = meta.getMetadataForId("miteren", overrides);
        DefaultArtifactVersion forge;
        try {
            // The range string is a constant, so the checked exception is rethrown unchecked.
            forge = new DefaultArtifactVersion("forge", VersionRange
                    .createFromVersionSpec("[14.23,14.24)"));
        } catch (InvalidVersionSpecificationException e) {
            throw new RuntimeException(e);
        }
        // The same forge version object goes into both lists, making it both a declared dependency
        // and a required mod.
        metadata.dependencies.add(forge);
        metadata.requiredMods.add(forge);
        return metadata;
    }

    /**
     * mode is a bit set: 1 runs the block light pass and 2 the sky pass
     * (skylight, only when the world has sky). Returns the larger reach of the two, or -1 when
     * neither changed; y must be within 0..255.
     */
    private static int computeLightLevel(Chunk chunk, int x, int y, int z, int mode)
    {
        // Per-thread buffers: cursor is the shared mutable position, while scratch, queueA and
        // lightData serve relightPosition; each pass empties them before returning so the next
        // call starts with empty buffers.
        ChunkBuffers buffers = (ChunkBuffers) ChunkBuffersHolder.threadLocal.get();
        // A fresh cache for each call, so chunk lookups are only remembered within this one
        // relight.
        LightChunkCache cache = chunkCacheFor(chunk);
        BlockPos.MutableBlockPos pos = buffers.cursor;
        pos.func_181079_c(x, y, z);
        boolean hasSky = chunk.func_177412_p().field_73011_w.func_191066_m();

        ExtendedBlockStorage data = chunk.func_76587_i()[y >>> 4];
        int localY = y & 0xF;
        int localX = x & 0xF;
        int localZ = z & 0xF;
        int blockLight = 0;
        int opacity = 0;
        int blockEmission = 0;
        // With no section the block counts as air: opacity 0, emission 0 and resistance 1.
        int blockRes = 1;
        if (data != null) {
            blockLight = data.func_76674_d(localX, localY, localZ);
            IBlockState state = data.func_177485_a(localX, localY, localZ);
            blockEmission = state.getLightValue(cache, pos);
            opacity = state.getLightOpacity(cache, pos);
            // attenuateLight turns opacity into the drop per step: 1 below opacity 2, 15 for a
            // full-opacity block that emits nothing, otherwise the opacity itself.
            blockRes = attenuateLight(opacity, blockEmission);
        }

        // -1 stands for no change; each pass may raise it to the reach that pass returns.
        int range = -1;
        // Recompute block light
        if ((mode & 1) != 0) {
            range = relightPosition(cache, chunk, x, y, z, false, data, blockLight,
                    blockEmission, blockRes, buffers);
        }

        // Read before updateHeightAt moves it, so the sky pass decides from the height map as it
        // was before the change.
        int oldSkyHeight = chunk.func_76611_b(localX, localZ);
        // Recompute skylight
        if (hasSky && (mode & 2) != 0) {
            int skyLight;
            int skyEmission;
            // At or above the old height map the stored level is taken as 15, and the new emission
            // is 15 for a block without opacity, otherwise 15 minus its resistance: opacity 3
            // gives 12, and an opaque non-emitting block gives 0.
            if (y >= oldSkyHeight) {
                skyLight = 15;
                if (opacity <= 0) {
                    skyEmission = 15;
                } else {
                    skyEmission = Math.max(0, 15 - blockRes);
                }
            } else {
                // Below the height map the stored skylight is the current level, and the block
                // emits nothing of its own.
                skyLight = 0;
                if (data != null) {
                    skyLight = data.func_76670_c(localX, localY, localZ);
                }
                // A block that just stopped blocking the top of the column lets skylight in
                if (y == oldSkyHeight - 1 && opacity <= 0) {
                    skyEmission = 15;
                } else {
                    skyEmission = 0;
                }
            }
            range = Math.max(range, relightPosition(cache, chunk, x, y, z, true, data, skyLight,
                    skyEmission, blockRes, buffers));
        }
        // Done last so both passes see the old height map; the column's height then follows the
        // new opacity.
        updateHeightAt(chunk, x, y, z, oldSkyHeight, opacity, pos);
        return range;
    }

    public static String getHandlerName()
    {
        return WorldHelper.class.getName() + "." + Constants.SERVER_LOOP_METHOD;
    }

    /**
     * Opacity as the light drop per step, never below 1, so every spread step lowers the level and
     * each flood ends. Air and opacity 0 or 1 give 1, opacity 15 gives 15 unless the block emits
     * light (then 1), and 2..14 pass through.
     */
    private static int getEffectiveOpacity(IBlockState state, IBlockAccess view, 
            BlockPos.MutableBlockPos pos)
    {
        if (state == BlockStates.AIR) {
            return 1;
        }
        int opacity = state.getLightOpacity(view, pos);
        if (opacity < 2) {
            return 1;
        }
        if (opacity >= 15) {
            if (state.getLightValue(view, pos) == 0) {
                return 15;
            }
            return 1;
        }
        return opacity;
    }

    /**
     * Acts only when func_177419_t is true; a negative func_177442_v value, or any column outside
     * 0..256, makes the whole height map be rebuilt and logged.
     */
    public static void fixHeightMap(Chunk chunk)
    {
        if (!chunk.func_177419_t()) {
            return;
        }
        boolean dirty = chunk.func_177442_v() < 0;
        if (!dirty) {
            for (int height : chunk.func_177445_q()) {
                if (height < 0 || height > 256) {
                    dirty = true;
                    break;
                }
            }
        }
        if (dirty) {
            recalculateSkyHeight(chunk);
            chunk.func_177421_e(false);
            AsmUtil.logFormatted(Logs.generalCategory,
                    "Corrected invalid height map for chunk %d / %d.", chunk.field_76635_g,
                    chunk.field_76647_h);
        }
    }

    /**
     * >> 4 rounds down, so negative block coordinates land in the right chunk: x = -1 gives chunk
     * -1 and x = 15 gives chunk 0.
     */
    public static Chunk getCachedChunk(LightChunkCache cache, int x, int z)
    {
        return loadCachedChunk(cache, x >> 4, z >> 4);
    }

    /**
     * Serves chunks from the cache's 3x3 window. EMPTY_CHUNK in a slot counts as a miss and is
     * replaced, and a chunk outside the window is fetched from the world each time without being
     * stored.
     */
    static Chunk loadCachedChunk(LightChunkCache cache, int chunkX, int chunkZ)
    {
        int slot = getCacheSlot(cache, chunkX, chunkZ);
        
        Chunk existing;
        if (slot >= 0 && (existing = cache.chunks[slot]) != null 
                && existing != LightChunkCache.EMPTY_CHUNK) {
            return existing;
        }
        
        Chunk fresh = cache.world.func_72964_e(chunkX, chunkZ);
        if (slot >= 0) {
            cache.chunks[slot] = fresh;
        }
        return fresh;
    }

    public static boolean isUpdateNeeded(VersionCheckState check)
    {
        // True only after the check has finished and reported OUTDATED, so a pending check reads
        // as no update.
        return check.done && check.status == CheckStatus.OUTDATED;
    }

    /**
     * Flattens the tile entities of every chunk in the provider's chunk map into list.tiles and
     * returns their count, which is also cached in list.cachedSize until resetCachedCount sets it
     * to -1.
     */
    public static int collectTileEntities(TileEntityList list)
    {
        TileEntity[] results = list.tiles;
        int count = 0;

        // Look up the chunk map of the world's chunk provider once
        if (list.source == null) {
            // The first Long2ObjectMap field found on the provider class or its superclasses is
            // taken as the chunk map, and its live values view is kept in list.source so later
            // calls skip the reflection.
            IChunkProvider provider = list.world.func_72863_F();
            Class chunkProviderClass = provider.getClass();
            Class chunkMapClass = Long2ObjectMap.class;
            Class clazz = chunkProviderClass;
            findSource:
            {
                do {
                    Field chunkMap;
                    if ((chunkMap = AsmUtil.findField(clazz, chunkMapClass, false)) != null) {
                        list.source = ((Long2ObjectMap) AsmUtil.getFieldValue(chunkMap,
                                provider)).values();
                        break findSource;
                    }
                } while ((clazz = clazz.getSuperclass()) != null);
                // Reached only when no class in the chain has such a field.
                throw new RuntimeException(new NoSuchFieldException(chunkMapClass.getName()));
            }
        }
        for (Chunk chunk : (Iterable<Chunk>) list.source) {
            Map chunkTileEntities = chunk.func_177434_r();
            int tileCount = chunkTileEntities.size();
            if (tileCount == 0) {
                continue;
            }
            int sum;
            // Grows to double the length or to the needed sum, whichever is larger: length 16 with
            // 10 used and a chunk holding 30 gives max(32, 40) = 40.
            if ((sum = count + tileCount) > results.length) {
                results = Arrays.copyOf(results, Math.max(results.length << 1, sum));
            }
            for (TileEntity te : (Collection<TileEntity>) chunkTileEntities.values()) {
                results[count++] = te;
            }
        }
        // Entries past count may still hold tiles from an earlier call; only the first cachedSize
        // entries are current.
        list.tiles = results;
        list.cachedSize = count;
        return count;
    }

    /**
     * Refills the 1024-slot high ring from its overflow queue without touching highHead. The
     * result is true whenever the overflow was non-empty at the start, even if the ring was
     * already full and nothing moved.
     */
    public static boolean drainFirstQueue(RingQueue queue)
    {
        Queue overflow;
        if ((overflow = queue.highOverflow).isEmpty()) {
            return false;
        }
        Object[] buffer = queue.highRing;
        int head = queue.highHead;
        int tail = queue.highTail;
        // Move overflow items into the 1024-slot ring
        for (;;) {
            // One slot always stays free so that full and empty differ: with head 5 the ring is
            // full once tail is 4, because tail + 1 would equal head.
            int newTail = tail + 1 & 0x3FF;
            if (newTail == head) {
                // Buffer full
                break;
            }
            Object item;
            if ((item = overflow.poll()) == null) {
                // No more overflow items
                break;
            }
            buffer[tail] = item;
            tail = newTail;
        }
        queue.highTail = tail;
        return true;
    }

    /**
     * Sets skylight 15 in every column from its height map value, taken relative to the section
     * and at least 0, up to the section top. The outer test skips the section when func_177442_v
     * is at or above its top, for example base 32 and a value of 48.
     */
    private static void fillSkyLightColumn(Chunk chunk, int sectionY,
            ExtendedBlockStorage storage)
    {
        int baseY = sectionY << 4;
        if (chunk.func_177442_v() < baseY + 16) {
            int[] heights = chunk.func_177445_q();
            NibbleArray skyLight = storage.func_76671_l();
            for (int column = 0; column < 16 * 16; column++) {
                // Height 37 with base 32 gives local start 5, so local y 5..15 are lit; a height
                // below the section starts at 0.
                int startY = Math.max(0, heights[column] - baseY);
                for (int sy = startY; sy < 16; sy++) {
                    // The nibble index is y << 8 | z << 4 | x, and column already holds z << 4 |
                    // x.
                    skyLight.func_177482_a(sy << 8 | column, 15);
                }
            }
        }
    }

    /**
     * Text leaf: tag, option and children stay null, which is how buildTextComponent and toString
     * recognise it.
     */
    private BbcodeNode(String text)
    {
        this.tag = null;
        this.option = null;
        this.text = text;
        this.children = null;
    }

    /**
     * Adds collide, and then its overlapping parts, to into when collide differs from base, passes
     * func_70104_M, overlaps entityBox, is not a player for which func_175149_v holds, and the
     * team rules allow it. into is created lazily with capacity 10, so a null argument comes back
     * null when nothing matched.
     */
    public static ArrayList collectCollidingEntities(Entity base, Entity collide,
            AxisAlignedBB entityBox, Team team, Team.CollisionRule rule, ArrayList into)
    {
        if (collide == base || !collide.func_70104_M() || !collide.func_174813_aQ()
                .func_72326_a(entityBox) || collide instanceof EntityPlayer
                && ((EntityPlayer) collide).func_175149_v()) {
            return into;
        }
        Team team2 = collide.func_96124_cp();
        // Base without a team: only the other entity's team can exclude it, with rule NEVER or
        // HIDE_FOR_OTHER_TEAMS.
        if (team == null) {
            if (team2 != null) {
                Team.CollisionRule rule2 = team2.func_186681_k();
                if (rule2 == Team.CollisionRule.NEVER || rule2 == Team.CollisionRule.HIDE_FOR_OTHER_TEAMS) {
                    return into;
                }
            }
        } else if (team == team2) {
            // Same team: base rule HIDE_FOR_OWN_TEAM excludes, as does the other team's NEVER or
            // HIDE_FOR_OWN_TEAM.
            if (rule == Team.CollisionRule.HIDE_FOR_OWN_TEAM) {
                return into;
            }
            Team.CollisionRule rule2 = team2.func_186681_k();
            if (rule2 == Team.CollisionRule.NEVER || rule2 == Team.CollisionRule.HIDE_FOR_OWN_TEAM) {
                return into;
            }
        } else {
            // Different teams: base rule HIDE_FOR_OTHER_TEAMS excludes, as does the other team's
            // NEVER or HIDE_FOR_OTHER_TEAMS.
            if (rule == Team.CollisionRule.HIDE_FOR_OTHER_TEAMS) {
                return into;
            }
            if (team2 != null) {
                Team.CollisionRule rule2 = team2.func_186681_k();
                if (rule2 == Team.CollisionRule.NEVER || rule2 == Team.CollisionRule.HIDE_FOR_OTHER_TEAMS) {
                    return into;
                }
            }
        }

        if (into == null) {
            into = new ArrayList(10);
        }

        into.add(collide);

        // Multi-part entities contribute their parts as well
        Entity[] parts;
        if ((parts = collide.func_70021_al()) != null) {
            for (Entity part : parts) {
                // Parts skip the team rules; they are only tested against base, func_70104_M and
                // overlap.
                if (part != base && part.func_70104_M() && part.func_174813_aQ()
                        .func_72326_a(entityBox)) {
                    into.add(part);
                }
            }
        }
        return into;
    }

    /**
     * Evens out light across the z edge between chunk and neighbor, from section minY >>> 4 up to
     * maxSection (exclusive), starting at layer minY in the first section. Nibbles are read
     * straight from the byte arrays, two x per byte; a missing section reads 0 for block light, or
     * 15/0 from the height map for skylight. Each facing pair whose levels differ by 2 or more
     * goes to propagateEdge.
     */
    static void propagateAcrossZBorder(IBlockAccess access, Chunk chunk, Chunk neighbor, int edgeZ,
            boolean sky, int minY, int maxSection, BlockPos.MutableBlockPos pos, IntRingBuffer queue)
    {
        int minSection = minY >>> 4;
        // Byte offset of row edgeZ inside a 128-byte layer, since each z row of 16 nibbles takes 8
        // bytes: edgeZ 0 gives 0 and edgeZ 15 gives 120.
        int rowStart = edgeZ << 3;
        // Offset to the facing row in the neighbour: 120 for edgeZ 0 (its row 15) and -120 for
        // edgeZ 15 (its row 0).
        int neighborOffset = 120 - 2 * rowStart;
        // The same jump in nibble units, 16 per row: +240 for edgeZ 0 and -240 for edgeZ 15.
        int indexOffset = edgeZ * -32 + 240;
        int[] heights;
        int[] neighborHeights;
        if (sky) {
            heights = chunk.func_177445_q();
            neighborHeights = neighbor.func_177445_q();
        } else {
            neighborHeights = null;
            heights = null;
        }
        for (int sectionY = minSection; sectionY < maxSection; sectionY++) {
            ExtendedBlockStorage storage = chunk.func_76587_i()[sectionY];
            ExtendedBlockStorage neighborStorage = neighbor.func_76587_i()[sectionY];
            if (sky || storage != null || neighborStorage != null) {
                byte[] light;
                byte[] neighborLight;
                if (sky) {
                    light = storage != null ? storage.func_76671_l().func_177481_a() : null;
                    neighborLight = neighborStorage != null
                            ? neighborStorage.func_76671_l().func_177481_a() : null;
                } else {
                    light = storage != null ? storage.func_76661_k().func_177481_a() : null;
                    neighborLight = neighborStorage != null
                            ? neighborStorage.func_76661_k().func_177481_a() : null;
                }
                // Each byte holds two x positions; walk the edge row of every layer
                int byteIndex = rowStart;
                if (sectionY == minSection) {
                    // Skips layers below minY in the first section: minY 37 starts section 2 at
                    // layer 5, byte rowStart + 640.
                    byteIndex += (minY & 0xF) << 7;
                }
                // The inner loop advances 8 bytes across the row, so adding 120 lands on the same
                // row of the next layer, 128 bytes on.
                for (; byteIndex < 2048; byteIndex += 120) {
                    for (int pair = 0; pair < 8; pair++) {
                        byte value;
                        if (light != null) {
                            value = light[byteIndex];
                        } else if (!sky) {
                            value = 0;
                        } else {
                            // Missing section: derive skylight from the height map
                            value = 0;
                            int y = sectionY << 4 | byteIndex >>> 7;
                            // byteIndex << 1 & 0xFF is the column index z << 4 | x of the even x
                            // in this byte; | 1 selects the odd x, whose level goes in the high
                            // nibble.
                            if (heights[byteIndex << 1 & 0xFF] <= y) {
                                value = 15;
                            }
                            if (heights[byteIndex << 1 & 0xFF | 1] <= y) {
                                value |= 0xF0;
                            }
                        }
                        int neighborByte = byteIndex + neighborOffset;
                        byte neighborValue;
                        if (neighborLight != null) {
                            neighborValue = neighborLight[byteIndex + neighborOffset];
                        } else if (!sky) {
                            neighborValue = 0;
                        } else {
                            neighborValue = 0;
                            int y = sectionY << 4 | neighborByte >>> 7;
                            if (neighborHeights[neighborByte << 1 & 0xFF] <= y) {
                                neighborValue = 15;
                            }
                            if (neighborHeights[neighborByte << 1 & 0xFF | 1] <= y) {
                                neighborValue |= 0xF0;
                            }
                        }
                        for (int half = 0; half < 2; half++) {
                            // The low nibble holds the even x and the high nibble the odd x.
                            int level = value >>> (half << 2) & 0xF;
                            int neighborLevel = neighborValue >>> (half << 2) & 0xF;
                            // Pairs less than 2 apart are left alone; only larger gaps are handed
                            // on.
                            if (Math.abs(level - neighborLevel) >= 2) {
                                int index = byteIndex << 1 | half;
                                propagateEdge(access, chunk, neighbor, sky, sectionY, index,
                                        index + indexOffset, level, neighborLevel, pos, queue);
                            }
                        }
                        byteIndex++;
                    }
                }
            }
        }
    }

    /**
     * Entry point taking chunk-local x and z (0..15), which are ORed onto the chunk's block
     * origin. With sky set and func_177423_u true it first runs refreshSkyHeight for the section
     * of y, then relights both passes.
     */
    public static void updateBlockLight(Chunk chunk, int localX, int y, int localZ,
            boolean sky)
    {
        if (sky && chunk.func_177423_u()) {
            refreshSkyHeight(chunk, y);
        }
        int x = (chunk.field_76635_g << 4) | localX;
        int z = (chunk.field_76647_h << 4) | localZ;
        // Block light and skylight
        relightAndNotify(chunk, x, y, z, 1 | 2);
    }

    /**
     * Index of the highest present section plus one, so sections up to index 4 give 5; 0 when all
     * are null.
     */
    static int getTopSectionCount(Chunk chunk)
    {
        ExtendedBlockStorage[] sections = chunk.func_76587_i();
        for (int sy = sections.length - 1; sy >= 0; sy--) {
            if (sections[sy] != null) {
                return sy + 1;
            }
        }
        return 0;
    }

    /**
     * Same refill as drainFirstQueue, applied to the normal ring and its overflow.
     */
    public static boolean drainSecondQueue(RingQueue queue)
    {
        Queue overflow;
        if ((overflow = queue.normalOverflow).isEmpty()) {
            return false;
        }
        Object[] buffer = queue.normalRing;
        int head = queue.normalHead;
        int tail = queue.normalTail;
        for (;;) {
            int newTail = tail + 1 & 0x3FF;
            if (newTail == head) {
                break;
            }
            Object item;
            if ((item = overflow.poll()) == null) {
                break;
            }
            buffer[tail] = item;
            tail = newTail;
        }
        queue.normalTail = tail;
        return true;
    }

    public static void initClientHook()
    {
        // ChunkAccessHelper is initialised only on the client side and only with
        // Globals.assertionsOff set.
        if (FMLCommonHandler.instance().getSide() == Side.CLIENT && Globals.assertionsOff) {
            ChunkAccessHelper.ensureInitialized();
        }
    }

    public static int getBlockStateId(IBlockState state)
    {
        return (Integer) BlockStates.stateIds.get(state);
    }

    /**
     * Writes value into the int field lightFlagField through reflection; rebuildHeightMap and
     * updateHeightAt store the lowest column height there, and any reflection failure is rethrown
     * unchecked.
     */
    private static void setCachedHeight(Chunk chunk, int value)
    {
        Field field = ChunkReflectionFields.lightFlagField;
        try {
            field.setInt(chunk, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final String toString()
    {
        // Leaves print as "C:" plus their text and tag nodes as "T:tag:option:children", for
        // example "T:b:null:[C:hi]" for a bold node with one leaf.
        if (text != null) {
            return new StringBuilder(50).append("C:").append(text).toString();
        }
        return new StringBuilder(50).append("T:").append(tag).append(":")
                .append(option).append(":").append(children).toString();
    }

    /**
     * Refill step after propagateRegion: each seed holds its own emission in bits 24-27 and its
     * resistance in bits 28-31. A seed is raised to its brightest neighbour minus resistance when
     * that is higher, with the section created if needed. Seeds ending at 1 or below are removed
     * and the rest are rewritten with the level alone in the top byte, so the queue becomes the
     * start set for spreadLight.
     */
    private static void propagateLightQueue(IntRingBuffer queue, LightChunkCache cache,
            int originX, int originZ, boolean sky)
    {
        if (0 > AsmUtil.size(queue)) {
            throw new IndexOutOfBoundsException();
        }
        IntCursor cursor = new RingBufferIterator(queue);
        while (cursor.hasNext()) {
            int value = cursor.nextValue();
            int x = originX + (value & 0xFF);
            int y = (value >>> 16) & 0xFF;
            int z = originZ + ((value >>> 8) & 0xFF);
            int current = (value >>> 24) & 0xF;
            int resistance = value >>> 28;
            Chunk chunk = getCachedChunk(cache, x, z);
            int neighbor = sky ? getMaxNeighborSkyLight(cache, chunk, x, y, z)
                    : getMaxNeighborBlockLight(cache, chunk, x, y, z);
            // For example, a seed with resistance 1, own level 0 and a brightest neighbour of 9
            // gets 8.
            int expected = neighbor - resistance;
            if (expected > current) {
                ExtendedBlockStorage data = chunk.func_76587_i()[y >>> 4];
                if (data == null) {
                    data = createStorage(chunk, y >>> 4, true);
                }
                int localX = x & 0xF;
                int localY = y & 0xF;
                int localZ = z & 0xF;
                if (sky) {
                    data.func_76657_c(localX, localY, localZ, expected);
                } else {
                    data.func_76677_d(localX, localY, localZ, expected);
                }
                current = expected;
            }
            // A level of 1 lights no neighbour, because each step subtracts at least 1.
            if (current <= 1) {
                cursor.remove();
                continue;
            }
            // current << 24 leaves bits 28-31 zero, so spreadLight, which reads the whole top
            // byte, sees the plain level.
            cursor.assign((current << 24) | (value & 0x00FFFFFF));
        }
    }

    /**
     * Same exchange as propagateAcrossZBorder, across the x edge. Here the facing nibbles sit at
     * fixed byte positions in each z row but in opposite halves of the byte.
     */
    static void propagateAcrossXBorder(IBlockAccess access, Chunk chunk, Chunk neighbor, int edgeX,
            boolean sky, int minY, int maxSection, BlockPos.MutableBlockPos pos, IntRingBuffer queue)
    {
        int minSection = minY >>> 4;
        // Byte column of edgeX within each 8-byte row: 0 for edgeX 0 and 7 for edgeX 15.
        int columnByte = edgeX >>> 1;
        // Nibble shift of the edge: 0 for even x and 4 for odd x. The facing column has the other
        // parity, so the neighbour uses the other half.
        int shift = (edgeX & 1) << 2;
        int neighborShift = 4 - shift;
        // Byte step to the facing column: +7 for edgeX 0 and -7 for edgeX 15; indexOffset is the
        // same step in nibbles, +15 or -15.
        int neighborOffset = 7 - 2 * columnByte;
        int indexOffset = edgeX * -2 + 15;
        int[] heights;
        int[] neighborHeights;
        if (sky) {
            heights = chunk.func_177445_q();
            neighborHeights = neighbor.func_177445_q();
        } else {
            neighborHeights = null;
            heights = null;
        }
        for (int sectionY = minSection; sectionY < maxSection; sectionY++) {
            ExtendedBlockStorage storage = chunk.func_76587_i()[sectionY];
            ExtendedBlockStorage neighborStorage = neighbor.func_76587_i()[sectionY];
            if (sky || storage != null || neighborStorage != null) {
                byte[] light;
                byte[] neighborLight;
                if (sky) {
                    light = storage != null ? storage.func_76671_l().func_177481_a() : null;
                    neighborLight = neighborStorage != null
                            ? neighborStorage.func_76671_l().func_177481_a() : null;
                } else {
                    light = storage != null ? storage.func_76661_k().func_177481_a() : null;
                    neighborLight = neighborStorage != null
                            ? neighborStorage.func_76661_k().func_177481_a() : null;
                }
                // One byte per z row holds the edge column
                int byteIndex = columnByte;
                if (sectionY == minSection) {
                    byteIndex += (minY & 0xF) << 7;
                }
                // A step of 8 bytes is one z row, so the loop visits the edge column in every row
                // and layer from the start point to the section end.
                for (; byteIndex < 2048; byteIndex += 8) {
                    int level;
                    // A present section is read from its array. Otherwise, for skylight, the level
                    // is 15 where the column's height map is at or below this y; ~edgeX & 1 picks
                    // the neighbour's column of opposite parity.
                    if (light != null) {
                        level = light[byteIndex] >>> shift & 0xF;
                    } else if (sky && heights[byteIndex << 1 & 0xFF | edgeX & 1]
                            <= (sectionY << 4 | byteIndex >>> 7)) {
                        level = 15;
                    } else {
                        level = 0;
                    }
                    int neighborByte = byteIndex + neighborOffset;
                    int neighborLevel;
                    if (neighborLight != null) {
                        neighborLevel = neighborLight[neighborByte] >>> neighborShift & 0xF;
                    } else if (sky && neighborHeights[neighborByte << 1 & 0xFF | ~edgeX & 1]
                            <= (sectionY << 4 | neighborByte >>> 7)) {
                        neighborLevel = 15;
                    } else {
                        neighborLevel = 0;
                    }
                    if (Math.abs(level - neighborLevel) >= 2) {
                        int index = byteIndex << 1 | edgeX & 1;
                        propagateEdge(access, chunk, neighbor, sky, sectionY, index,
                                index + indexOffset, level, neighborLevel, pos, queue);
                    }
                }
            }
        }
    }

    /**
     * Clearing pass for a light decrease, breadth-first from the queued positions. Every reached
     * neighbour is reset to its own emission: in the sky pass 15 at or above the height map
     * and 0 below it, in the block light pass the block's light value. Neighbours that may have
     * been lit by the removed source are cleared further. The rest, and cleared ones that still
     * emit 2 or more, go to output as refill seeds for propagateLightQueue.
     */
    private static void propagateRegion(IntRingBuffer queue, LightChunkCache cache, 
            int originX, int originZ, boolean sky, LongBitSet visited,
            int contextX, int contextZ, BlockPos.MutableBlockPos pos, IntRingBuffer output)
    {
        int value;
        // A pollInt result of -1 ends the pass; entries added to queue during the loop are taken
        // in the same pass.
        while ((value = AsmUtil.pollInt(queue)) != -1) {
            int x = originX + (value & 0xFF);
            int y = value >>> 16 & 0xFF;
            int z = originZ + ((value >>> 8) & 0xFF);
            // The whole top byte: the level the queued position had before clearing.
            int current = value >>> 24;
            for (int i = 0; i < 6; i++) {
                int nx = x;
                int ny = y;
                int nz = z;
                // Even i gives -1 and odd i gives +1; i >>> 1 picks the x, y or z axis.
                int delta = -1 + ((i & 1) << 1);
                switch (i >>> 1) {
                case 0:
                    nx += delta;
                    break;
                case 1:
                    ny += delta;
                    if (ny < 0 || ny >= 256) {
                        continue;
                    }
                    break;
                case 2:
                    nz += delta;
                    break;
                default:
                    // Never happens
                    throw new IllegalStateException();
                }
                // Offsets from the changed position. Light of at most 15 reaches 14 blocks, so dx
                // and dz stay in -14..14 and toCacheIndex gives each position its own bit.
                int offset = toCacheIndex(nx - contextX, ny, nz - contextZ);
                if (offset < 0) {
                    throw new IllegalArgumentException("negative position");
                }
                // The bit set grows on demand; the word is offset >> 6 and the bit within it is
                // offset & 63.
                int index = offset >> 6;
                if (index >= visited.bits.length) {
                    AsmUtil.ensureCapacity(visited, index + 1, false);
                }
                long flag = 1L << (offset & 0b111_111);
                boolean seen = (visited.bits[index] & flag) != 0;
                if (!seen) {
                    visited.bits[index] |= flag;
                    visited.maxBit = Math.max(visited.maxBit, offset);
                }
                // Each position is handled once per pass, which keeps the flood finite.
                if (seen) {
                    continue;
                }
                int nc;
                ExtendedBlockStorage data;
                Chunk chunk = getCachedChunk(cache, nx, nz);
                // A missing section stores nothing. In the block light pass, or below the height
                // map, there is nothing to clear. Above the height map its level counts as 15 with
                // opacity 1 and emission 15, and nothing is written.
                final boolean noSection = (data = chunk.func_76587_i()[ny >>> 4]) == null;
                if (noSection) {
                    if (!sky || ny < chunk.func_76611_b(nx & 0xF, nz & 0xF)) {
                        continue;
                    }
                    nc = 15;
                } else if ((nc = sky ? data.func_76670_c(nx & 0xF, ny & 0xF, nz & 0xF) 
                        : data.func_76674_d(nx & 0xF, ny & 0xF, nz & 0xF)) <= 0) {
                    continue;
                }
                int ropacity;
                int ne;
                if (!noSection) {
                    IBlockState state = data.func_177485_a(nx & 0xF, ny & 0xF, nz & 0xF);
                    pos.func_181079_c(nx, ny, nz);
                    if (sky) {
                        // Sky reset: 15 at or above the height map and 0 below, written at once,
                        // with getEffectiveOpacity as the resistance.
                        ne = ny >= chunk.func_76611_b(nx & 0xF, nz & 0xF) ? 15 : 0;
                        ropacity = getEffectiveOpacity(state, cache, pos);
                        data.func_76657_c(nx & 0xF, ny & 0xF, nz & 0xF, ne);
                    } else {
                        // Block light is reset to the block's own light value.
                        ne = state.getLightValue(cache, pos);
                        ropacity = attenuateLight(state.getLightOpacity(cache, pos), ne);
                        data.func_76677_d(nx & 0xF, ny & 0xF, nz & 0xF, ne);
                    }
                } else {
                    ropacity = 1;
                    ne = 15;
                }
                assert ropacity > 0;
                int nxp = current - ropacity;
                // A neighbour is cleared further when the old light minus its resistance is above
                // 1, above its own emission and at least its stored level. Old 10, resistance 1,
                // stored 9, emission 0 gives 9, so it is queued. If its 9 came from elsewhere and
                // only 8 arrives, it just becomes a refill seed.
                if (nxp > 1 && nxp > ne && nxp >= nc) {
                    queueEntry(queue, nx - originX, ny, nz - originZ, nxp);
                    // Cleared positions that emit 1 or less need no refill seed; emitters of 2 or
                    // more keep one so their own light is restored.
                    if (ne <= 1) {
                        continue;
                    }
                }
                // Remember the position with its opacity and own emission for refilling
                queueEntry(output, nx - originX, ny, nz - originZ, ropacity << 4 | ne);
            }
        }
    }

    /**
     * value is a nibble index y << 8 | z << 4 | x inside section cubeY. regionX and regionZ are
     * multiples of 16, so ORing in the local x and z works: a neighbour one chunk east has regionX
     * 32, and its x 0 becomes 32.
     */
    private static void packLightEntry(IntRingBuffer queue, int regionX, int regionZ,
            int cubeY, int value, int level)
    {
        int offset = value & 15;
        int x = regionX | offset;
        int y = cubeY << 4 | (value >>> 8);
        int z = regionZ | ((value >>> 4) & 15);
        queueEntry(queue, x, y, z, level);
    }

    // Previous index in a ring of 1024 slots
    public static int wrapRingIndex(int index)
    {
        // For example, 0 gives 1023 and 5 gives 4; only indexes 0..1023 map as intended.
        index = index + 1024 - 1;
        index &= 1024 - 1;
        return index;
    }

    /**
     * Splits content into leaves and tag nodes under root, recursing into the inner text of each
     * matched tag.
     */
    private static void parseBbcode(BbcodeNode root, String content)
    {
        int offset = -1;
        int lastIndex = 0;
        while ((offset = content.indexOf('[', offset + 1)) != -1) {
            // Counts the backslashes right before '['. An odd count escapes it, and the '[' stays
            // in the text with its backslashes; two backslashes do not escape.
            if (offset > 0) {
                int ptr = offset - 1;
                int escapes = 0;
                while (ptr >= 0 && content.charAt(ptr) == '\\') {
                    escapes++;
                    ptr--;
                }
                // Odd or even
                if ((escapes & 1) == 1) {
                    // Escaped '[': ignore
                    continue;
                }
            }
            // Text since the last tag becomes a leaf, and lastIndex moves to the '[' so the text
            // of an unmatched tag is kept in a later leaf.
            if (offset > lastIndex) {
                String top = content.substring(lastIndex, offset);
                root.children.add(new BbcodeNode(top));
                lastIndex = offset;
            }
            int closeOffset;
            if ((closeOffset = content.indexOf(']', offset + 1)) == -1) {
                // With no ']' at all, the '[' is left as text.
                continue;
            }
            String tag;
            String option;
            boolean basic;
            int optOffset;
            // An '=' after the ']' belongs to later text, so only an '=' inside the brackets
            // splits off an option.
            if ((optOffset = content.indexOf('=', offset + 1)) >= closeOffset) {
                optOffset = -1;
            }
            basic = optOffset == -1;
            if (basic) {
                tag = content.substring(offset + 1, closeOffset);
                option = null;
            } else {
                tag = content.substring(offset + 1, optOffset);
                option = content.substring(optOffset + 1, closeOffset);
            }
            String endTag = "[/".concat(tag).concat("]");
            int endOffset;
            // The first later "[/tag]" closes the tag, matched case-sensitively; same-named tags
            // inside are not counted. Without a closing tag the opening one stays in the text.
            if ((endOffset = content.indexOf(endTag, closeOffset + 1)) == -1) {
                continue;
            }
            String child = content.substring(closeOffset + 1, endOffset);
            BbcodeNode node = new BbcodeNode(tag, option);
            root.children.add(node);
            parseBbcode(node, child);
            // Resumes after the closing ']', so "a[b]x[/b]c" yields leaf "a", node b with leaf
            // "x", then leaf "c".
            offset = endOffset + endTag.length() - 1;
            lastIndex = offset + 1;
        }
        // Text after the last tag becomes a final leaf; empty content adds nothing.
        if (lastIndex < content.length()) {
            String child = content.substring(lastIndex);
            root.children.add(new BbcodeNode(child));
        }
    }

    /**
     * Index into a 29 x 256 x 29 box centred on the changed position, with x varying fastest, then
     * z, then y. dx 0, y 64, dz 0 gives 14 + 29 * (64 * 29 + 14) = 54244.
     */
    private static int toCacheIndex(int dx, int y, int dz)
    {
        assert dx >= -14 && dx <= 14;
        assert y >= 0 && y < 256;
        assert dz >= -14 && dz <= 14;
        return dx + 14 + 29 * (y * 29 + (dz + 14));
    }

    /**
     * Same mapping as getEffectiveOpacity, but from given values: opacity below 2 gives 1, opacity
     * 15 gives 15 without emission and 1 with it, and other values pass through.
     */
    private static int attenuateLight(int opacity, int emit)
    {
        if (opacity < 2) {
            return 1;
        }
        if (opacity >= 15) {
            if (emit == 0) {
                return 15;
            }
            return 1;
        }
        return opacity;
    }

    /**
     * Collects boxes for the parts of a multi-part entity. Each part other than base that meets bb
     * grown by 0.25, and for which base.func_184223_x is false, adds its collision box when that
     * box intersects bb. With includePart set it also adds base.func_70114_g(part), here without
     * an intersection test.
     */
    private static void collectEntityBoxes(Entity[] parts, Entity base,
            AxisAlignedBB bb, boolean includePart, List list)
    {
        double minX = bb.field_72340_a - 0.25;
        double maxX = bb.field_72336_d + 0.25;
        double minY = bb.field_72338_b - 0.25;
        double maxY = bb.field_72337_e + 0.25;
        double minZ = bb.field_72339_c - 0.25;
        double maxZ = bb.field_72334_f + 0.25;
        for (Entity other : parts) {
            if (other == base) {
                continue;
            }
            if (!other.func_174813_aQ().func_186668_a(minX, minY, minZ, maxX, maxY, maxZ)) {
                continue;
            }
            if (base.func_184223_x(other)) {
                continue;
            }
            AxisAlignedBB collisionBox;
            if ((collisionBox = other.func_70046_E()) != null && bb.func_72326_a(collisionBox)) {
                list.add(collisionBox);
            }
            if (includePart) {
                AxisAlignedBB partBox = base.func_70114_g(other);
                if (partBox != null) {
                    list.add(partBox);
                }
            }
        }
    }

    static IBlockState getStateAt(BlockStateContainer container, int index)
    {
        return ((BlockPaletteContainer) container).func_186015_a(index);
    }

    static int getRelightMinY(Chunk chunk)
    {
        // 13 below func_177442_v, clamped at 0: 60 gives 47 and 5 gives 0.
        return Math.max(0, chunk.func_177442_v() - 13);
    }

    private BbcodeNode(String tag, String option)
    {
        // Tag node with its own empty list, so children is non-null and the node is never taken
        // for a leaf.
        this(tag, option, new ArrayList());
    }

    private BbcodeNode(String tag, String option, List children)
    {
        this.tag = tag;
        this.option = option;
        this.text = null;
        this.children = children;
    }

    public BbcodeNode()
    {
        // Root node: with no tag, buildTextComponent adds no style to it.
        this(null, null);
    }

    /**
     * Starting below y, sets skylight 15 in each position of the column until one with opacity
     * above 0 or the world bottom, writing only into present sections. Each such position is
     * queued at level 15 for spreadLight; x and z are world coordinates, and the queue offsets
     * place this chunk at offset 16.
     */
    private static void darkenColumn(IBlockAccess access, Chunk chunk, int x, int y, int z,
            BlockPos.MutableBlockPos pos, IntRingBuffer queue)
    {
        // Full skylight down the column until an opaque block
        for (--y; ; --y) {
            if (y < 0 || chunk.func_186032_a(x, y, z).getLightOpacity(access,
                    pos.func_181079_c(x, y, z)) > 0) {
                break;
            }
            queueEntry(queue, 16 + (x & 0xF), y, 16 + (z & 0xF), 15);
            ExtendedBlockStorage data = chunk.func_76587_i()[y >>> 4];
            if (data != null) {
                data.func_76657_c(x & 0xF, y & 0xF, z & 0xF, 15);
            }
        }
    }

    /**
     * Rebuilds every column's height as one above its topmost block with opacity above 0, scanning
     * sections from maxSectionY down and layers from 15 down while skipping air; a column with no
     * such block gets 0. The lowest height, or 0, goes to setCachedHeight, and afterwards the int
     * array in chunkBlockField is filled with -999.
     */
    private static void rebuildHeightMap(IBlockAccess access, Chunk chunk,
            int maxSectionY, BlockPos.MutableBlockPos pos)
    {
        ExtendedBlockStorage[] sections = chunk.func_76587_i();
        int baseX = chunk.field_76635_g << 4;
        int baseZ = chunk.field_76647_h << 4;
        int[] heights = chunk.func_177445_q();
        Arrays.fill(heights, 0);
        int minHeight = Integer.MAX_VALUE;
        // column is z << 4 | x, so x = column & 0xF and z = column >>> 4.
        for (int column = 0; column < 16 * 16; column++) {
            loopSections:
            for (int sy = maxSectionY; sy >= 0; sy--) {
                ExtendedBlockStorage section = sections[sy];
                if (section == null) {
                    continue;
                }
                BlockStateContainer stateContainer = section.func_186049_g();
                for (int localY = 15; localY >= 0; localY--) {
                    IBlockState state;
                    if ((state = getStateAt(stateContainer, localY << 8 | column)) == BlockStates.AIR) {
                        continue;
                    }
                    int height = sy << 4 | localY;
                    int opacity = state.getLightOpacity(access, pos
                            .func_181079_c(baseX | column & 0xF, height,
                                    baseZ | column >>> 4));
                    if (opacity > 0) {
                        // A top opaque block at y 70 gives height 71.
                        height++;
                        heights[column] = height;
                        if (height < minHeight) {
                            minHeight = height;
                        }
                        break loopSections;
                    }
                }
            }
        }
        if (minHeight == Integer.MAX_VALUE) {
            minHeight = 0;
        }
        setCachedHeight(chunk, minHeight);
        Arrays.fill((int[]) AsmUtil.getFieldValue(ChunkReflectionFields.chunkBlockField, chunk), -999);
    }

    /**
     * Reads the published table without locking; a miss goes to the synchronized builder.
     */
    public static Comparable[] getCachedPropertyValues(IProperty property)
    {
        Comparable[] values;
        if ((values = (Comparable[]) PropertyValueCache.cache.get(property)) != null) {
            return values;
        }
        return cachePropertyValues(property);
    }

    /**
     * Copy-on-write: rechecks under the lock, copies the table into a new Table one entry larger
     * and adds the property's values as an array. Only then does it replace
     * PropertyValueCache.cache.
     */
    private static synchronized Comparable[] cachePropertyValues(IProperty property)
    {
        Map table;
        Comparable[] existing;
        if ((existing = (Comparable[]) (table = PropertyValueCache.cache).get(property)) != null) {
            // Work has already been done
            return existing;
        }
        Map newTable = new Table(table.size() + 1);
        newTable.putAll(table);
        Comparable[] values = (Comparable[]) property.func_177700_c().toArray(new Comparable[0]);
        newTable.put(property, values);
        PropertyValueCache.cache = newTable;
        return values;
    }

    /**
     * Invalidates the cached tile count first, then attaches te to world. An ITickable is also
     * added to the ticking list and that add's result is returned; other tile entities return
     * true.
     */
    public static boolean registerTileEntity(World world, TileEntity te)
    {
        resetCachedCount(world);
        attachToWorld(world, te);
        if (te instanceof ITickable) {
            return WorldEntities.getTickingTileEntities(world).add(te);
        }
        return true;
    }

    /**
     * Maps an RGB int to the TextFormatting whose ColorPalette entry is nearest by squared RGB
     * distance; ties keep the lower index. The index is used on TextFormatting.values(), so
     * PALETTE's order must follow the enum's first 16 constants.
     */
    private static TextFormatting nearestFormatting(int color)
    {
        int r = (color >> 16) & 255;
        int g = (color >> 8) & 255;
        int b = color & 255;
        int minDistance = Integer.MAX_VALUE;
        int minIndex = 0;
        for (int i = 0; i < 16; i++) {
            int entry = ColorPalette.PALETTE[i];
            int distance;
            int vr = (entry >> 16) & 255;
            int vg = (entry >> 8) & 255;
            int vb = entry & 255;
            int dR = vr - r;
            int dG = vg - g;
            int dB = vb - b;
            distance = dR * dR + dG * dG + dB * dB;
            if (distance < minDistance) {
                minDistance = distance;
                minIndex = i;
            }
        }
        return TextFormatting.values()[minIndex];
    }

    /**
     * Applies the new level of one position for one pass and returns its reach in blocks, or -1
     * when nothing changed. current is the stored level, emission the block's own level and
     * resistance its drop per step.
     */
    private static int relightPosition(LightChunkCache cache, Chunk chunk, int x, int y, int z,
            boolean sky, ExtendedBlockStorage data, int current, int emission,
            int resistance, ChunkBuffers buffers)
    {
        // Resistance 15 comes only from an opaque non-emitting block, whose level must become 0:
        // nothing is done when it is already 0, otherwise the decrease path clears it.
        if (resistance == 15) {
            // Opaque
            assert emission <= 0;
            if (current == 0) {
                // No need to clear
                return -1;
            }
        } else {
            int neighbor = sky ? getMaxNeighborSkyLight(cache, chunk, x, y, z)
                    : getMaxNeighborBlockLight(cache, chunk, x, y, z);
            int expected = neighbor - resistance;
            // Neither the emission nor the neighbour-derived value is below the stored level, so
            // the level can only rise or stay; the new level is the larger of the two.
            if (emission >= current || expected >= current) {
                // Light does not decrease
                if (expected > emission) {
                    emission = expected;
                }
                // Only a changed level in a present section is written; a missing section writes
                // nothing and reports -1.
                if (emission != current && data != null) {
                    IntRingBuffer builder = buffers.scratch;
                    int localX = x & 0xF;
                    int localY = y & 0xF;
                    int localZ = z & 0xF;
                    if (sky) {
                        data.func_76657_c(localX, localY, localZ, emission);
                    } else {
                        data.func_76677_d(localX, localY, localZ, emission);
                    }
                    // Levels of 1 and below light no neighbour, so no flood is started.
                    if (emission > 1) {
                        BlockPos.MutableBlockPos pos = buffers.cursor;
                        queueEntry(builder, 16 + localX, y, 16 + localZ, emission);
                        // In the sky pass a level of 15 also continues straight down the
                        // column until an opaque block.
                        if (sky && emission == 15) {
                            darkenColumn(cache, chunk, x, y, z, pos, builder);
                        }
                        spreadLight(builder, cache, chunk, sky, pos);
                        // scratch is per thread and reused, so it is emptied here.
                        AsmUtil.clear(builder);
                    }
                    // For example, stored 4, emission 0, neighbour max 10 and resistance 1 give
                    // expected 9: 9 is stored and flooded, and 8 is returned as the reach.
                    return emission - 1;
                }
                return -1;
            }
        }
        // Light decreases: clear the area lit by the old value, then refill it
        assert emission < current;
        // The origin is one chunk west and north, so the 3x3 chunks around this one map to offsets
        // 0..47 within the 8 bits that queueEntry gives x and z.
        int baseX = chunk.field_76635_g - 1 << 4;
        int baseZ = chunk.field_76647_h - 1 << 4;
        IntRingBuffer builder = buffers.scratch;
        BlockPos.MutableBlockPos pos = buffers.cursor;
        // A stored level of 0 or 1 lit nothing, so only levels above 1 need the clearing pass.
        if (current > 1) {
            IntRingBuffer secondaryBuilder = buffers.queueA;
            LongBitSet visited = buffers.lightData;
            queueEntry(builder, 16 + (x & 0xF), y, 16 + (z & 0xF), current);
            // Marks the start as visited so the flood does not step back onto it.
            AsmUtil.addBit(visited, toCacheIndex(0, y, 0));
            // In the sky pass, a full 15 also lit the column below, down to the old height
            // map, so those positions are cleared as well.
            if (sky && current == 15) {
                clearSkyLightColumn(chunk, x, y, z, builder, visited);
            }
            // Clears everything the old level may have lit and collects refill seeds in
            // secondaryBuilder. The bit set is then emptied and the seeds are re-levelled from
            // their neighbours.
            propagateRegion(builder, cache, baseX, baseZ, sky, visited, x, z, pos,
                    secondaryBuilder);
            AsmUtil.clear(builder);
            AsmUtil.clearBits(visited);
            propagateLightQueue(secondaryBuilder, cache, baseX, baseZ, sky);
            // The re-levelled seeds and the changed position then spread in a single flood.
            builder = secondaryBuilder;
        }
        int localX = x & 0xF;
        int localY = y & 0xF;
        int localZ = z & 0xF;
        if (sky) {
            data.func_76657_c(localX, localY, localZ, emission);
        } else {
            data.func_76677_d(localX, localY, localZ, emission);
        }
        if (emission > 1) {
            queueEntry(builder, x - baseX, y, z - baseZ, emission);
        }
        if (!AsmUtil.isEmpty(builder)) {
            spreadLight(builder, cache, chunk, sky, pos);
            AsmUtil.clear(builder);
        }
        // Returns the reach of the old level, since the cleared area can extend that far: stored
        // 12 gives 11.
        return current - 1;
    }

    /**
     * Breadth-first flood from the queued entries. A neighbour's level is raised to the source
     * level minus the neighbour's resistance when that is higher, a missing section is created for
     * the write, and raised levels above 1 are queued again. Positions stay within the 3x3 chunks
     * around chunk, which also keeps packed offsets within 0..47.
     */
    static void spreadLight(IntRingBuffer builder, LightChunkCache cache, Chunk chunk, boolean sky,
            BlockPos.MutableBlockPos pos)
    {
        int baseX = chunk.field_76635_g - 1 << 4;
        int baseZ = chunk.field_76647_h - 1 << 4;
        int offset;
        while ((offset = AsmUtil.pollInt(builder)) != -1) {
            int px = baseX + (offset & 0xFF);
            int py = (offset >>> 16) & 0xFF;
            int pz = baseZ + ((offset >>> 8) & 0xFF);
            int logicEmission = offset >>> 24;
            for (int i = 0; i < 6; i++) {
                int nx = px;
                int ny = py;
                int nz = pz;
                int delta = -1 + ((i & 1) << 1);
                // Stay within the 3x3 chunks around the chunk
                switch (i >>> 1) {
                case 0:
                    nx += delta;
                    if (Math.abs((nx >> 4) - chunk.field_76635_g) > 1) {
                        continue;
                    }
                    break;
                case 1:
                    ny += delta;
                    if (ny < 0 || ny > 255) {
                        continue;
                    }
                    break;
                case 2:
                    nz += delta;
                    if (Math.abs((nz >> 4) - chunk.field_76647_h) > 1) {
                        continue;
                    }
                    break;
                default:
                    // Never happens
                    throw new IllegalStateException();
                }
                int ne;
                int ropacity;
                ExtendedBlockStorage neighborSection;
                Chunk neigh = getCachedChunk(cache, nx, nz);
                neighborSection = neigh.func_76587_i()[ny >>> 4];
                if (neighborSection != null) {
                    ne = sky ? neighborSection.func_76670_c(nx & 0xF, ny & 0xF, nz & 0xF) 
                            : neighborSection.func_76674_d(nx & 0xF, ny & 0xF, nz & 0xF);
                    ropacity = getEffectiveOpacity(neighborSection.func_177485_a(nx & 0xF,
                            ny & 0xF, nz & 0xF), cache, pos.func_181079_c(nx, ny, nz));
                } else {
                    // Missing section: full skylight above the height map
                    ne = sky && ny >= neigh.func_76611_b(nx & 0xF,
                            nz & 0xF) ? 15 : 0;
                    ropacity = 1;
                }
                // For example, source 8 flowing into air stored at 3 writes 7 and queues it.
                int nlogic = logicEmission - ropacity;
                if (nlogic > ne) {
                    if (neighborSection == null) {
                        neighborSection = createStorage(neigh, ny >>> 4, true);
                    }
                    if (sky) {
                        neighborSection.func_76657_c(nx & 0xF, ny & 0xF, nz & 0xF, nlogic);
                    } else {
                        neighborSection.func_76677_d(nx & 0xF, ny & 0xF, nz & 0xF, nlogic);
                    }
                    if (nlogic > 1) {
                        queueEntry(builder, nx - baseX, ny, nz - baseZ, nlogic);
                    }
                }
            }
        }
    }

    /**
     * Runs the passes named by mode and marks the affected area, returning true when a level
     * changed. When func_177423_u is false only the height map is kept current (if func_177419_t
     * holds) and false is returned.
     */
    private static boolean relightAndNotify(Chunk chunk, int x, int y, int z,
            int mode)
    {
        if (!chunk.func_177423_u()) {
            if (chunk.func_177419_t()) {
                // Keep the height map current
                updateSkyAt(chunk, x, y, z);
            }
            return false;
        }
        int range;
        if ((range = computeLightLevel(chunk, x, y, z, mode)) < 0) {
            return false;
        }
        World world;
        // On the client, the cube of radius range around the position goes to func_147458_c. On
        // the server, this chunk and every loaded chunk within range in x and z get
        // func_177427_f(true).
        if ((world = chunk.func_177412_p()).field_72995_K) {
            // CLIENT
            world.func_147458_c(x - range, y - range, z - range, x + range, y + range,
                    z + range);
        } else {
            // SERVER
            chunk.func_177427_f(true);
            // x 20 with range 14 covers chunks 6 >> 4 = 0 through 34 >> 4 = 2.
            int chunkMaxX = x + range >> 4;
            int chunkMinX = x - range >> 4;
            int chunkMaxZ = z + range >> 4;
            int chunkMinZ = z - range >> 4;
            for (int zCh = chunkMinZ; zCh <= chunkMaxZ; zCh++) {
                for (int xCh = chunkMinX; xCh <= chunkMaxX; xCh++) {
                    if (xCh == chunk.field_76635_g && zCh == chunk.field_76647_h) {
                        // Already marked
                        continue;
                    }
                    Chunk active;
                    if ((active = world.func_72863_F().func_186026_b(xCh, zCh)) != null) {
                        active.func_177427_f(true);
                    }
                }
            }
        }
        return true;
    }

    private static void queueEntry(IntRingBuffer list, int x, int y, int z, int logicEmission)
    {
        // Packed as level << 24 | y << 16 | z << 8 | x, each part 0..255: x 16, y 64, z 20 at
        // level 15 gives 0x0F401410.
        int value = logicEmission << 24 | y << 16 | z << 8 | x;
        AsmUtil.append(list, value);
    }

    /**
     * Sorts the first {@code size} values in place and maps each original position to the
     * position of its value in the sorted array.
     * 
     * @param values Array of short values
     * @param size Valid size of the array
     * @return Array mapping original positions to sorted positions, or null if already sorted
     */
    public static int[] buildIndexRemap(short[] values, int size)
    {
        // Unsigned ascending check; sorted input returns null and leaves values untouched.
        boolean isSorted = true;
        int previousValue = -1;
        for (int i = 0; i < size; i++) {
            int currentValue = values[i] & 0xFFFF;
            if (currentValue < previousValue) {
                isSorted = false;
                break;
            }
            previousValue = currentValue;
        }
        
        if (isSorted) {
            return null;
        }
    
        int[] indexMap = new int[size];
        // The copy keeps the original order, because values is sorted in place and the caller sees
        // it sorted.
        short[] copy = Arrays.copyOf(values, size);
        sortShortArray(values, size);
    
        for (int i = 0; i < size; i++) {
            // Finds the position of each original value in the sorted array: [3, 1, 2] sorts to
            // [1, 2, 3] and maps to [2, 0, 1]. With duplicates, any one of the equal positions may
            // be returned.
            int originalIndex = binarySearchShort(values, size, copy[i] & 0xFFFF);
            indexMap[i] = originalIndex;
        }
        
        return indexMap;
    }

    private static void sendChatMessage(EntityPlayer player, String msg)
    {
        player.func_145747_a(new TextComponentString(msg));
    }

    public static void setPackedValue(long[] data, int pow, int idx, int value)
    {
        // Bit position idx * pow, split into a long index and a shift: pow 4 and idx 17 give bit
        // 68, word 1, shift 4. value is ORed in unmasked, so it must fit in pow bits.
        int bit = idx * pow;
        int word = bit >>> 6;
        int shift = bit & 0x3F;
        data[word] = data[word] & ~((1L << pow) - 1L << shift) | (long) value << shift;
    }

    /**
     * Binary search on unsigned short values.
     * Assumes the array is sorted in ascending order.
     * 
     * @param vals The sorted short array to search in
     * @param arraySize The number of valid elements in the array
     * @param key The value to search for
     * @return Index of the key if found; otherwise (-(insertion point) - 1)
     */
    public static int binarySearchShort(short[] vals, int arraySize, int key)
    {
        int low = 0;
        int high = arraySize - 1;
        
        while (low <= high) {
            // The unsigned shift keeps the midpoint right even if low + high overflows int.
            int mid = (low + high) >>> 1;
            int midVal = vals[mid] & 0xFFFF;
            
            if (midVal < key) {
                low = mid + 1;
            } else if (midVal > key) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        
        return -(low + 1);
    }

    public static void attachToWorld(World world, TileEntity tileEntity)
    {
        // Sets the tile entity's world when it differs. On the client side it also calls
        // func_184138_a for its position, with the same state as old and new and flag 2.
        if (tileEntity.func_145831_w() != world) {
            tileEntity.func_145834_a(world);
        }
        // ClientOnly
        if (world.field_72995_K) {
            IBlockState state = world.func_180495_p(tileEntity.func_174877_v());
            world.func_184138_a(tileEntity.func_174877_v(), state, state, 2);
        }
    }

    public static void sortShortArray(short[] array, int size)
    {
        // Insertion sort of the first size entries by unsigned value, stable and in place.
        for (int i = 1; i < size; i++) {
            int key = array[i] & 0xFFFF;
            int j = i - 1;
            
            while (j >= 0 && (array[j] & 0xFFFF) > key) {
                array[j + 1] = array[j];
                j--;
            }
            array[j + 1] = (short) key;
        }
    }

    /**
     * Reads the values the block light pass uses. Missing sections count as 0, vertical neighbours
     * outside 0..255 are skipped, and horizontal ones may lie in another chunk.
     */
    private static int getMaxNeighborBlockLight(LightChunkCache cache, Chunk chunk, int x, int y, int z)
    {
        int max = 0;
        int neighbor;
        if (y > 0 && (neighbor = getBlockLightAt(chunk, x, y - 1, z)) > 0) {
            max = neighbor;
        }
        if (y < 255 && (neighbor = getBlockLightAt(chunk, x, y + 1, z)) > max) {
            max = neighbor;
        }
        if ((neighbor = getBlockLightAt(getCachedChunk(cache, x - 1, z), x - 1, y, z)) > max) {
            max = neighbor;
        }
        if ((neighbor = getBlockLightAt(getCachedChunk(cache, x + 1, z), x + 1, y, z)) > max) {
            max = neighbor;
        }
        if ((neighbor = getBlockLightAt(getCachedChunk(cache, x, z - 1), x, y, z - 1)) > max) {
            max = neighbor;
        }
        if ((neighbor = getBlockLightAt(getCachedChunk(cache, x, z + 1), x, y, z + 1)) > max) {
            max = neighbor;
        }
        return max;
    }

    /**
     * Same as getMaxNeighborBlockLight, but through getSkyLightAt, so missing sections read 15 at
     * or above the height map.
     */
    private static int getMaxNeighborSkyLight(LightChunkCache cache, Chunk chunk, int x, int y, int z)
    {
        int max = 0;
        int neighbor;
        if (y > 0 && (neighbor = getSkyLightAt(chunk, x, y - 1, z)) > 0) {
            max = neighbor;
        }
        if (y < 255 && (neighbor = getSkyLightAt(chunk, x, y + 1, z)) > max) {
            max = neighbor;
        }
        if ((neighbor = getSkyLightAt(getCachedChunk(cache, x - 1, z), x - 1, y, z)) > max) {
            max = neighbor;
        }
        if ((neighbor = getSkyLightAt(getCachedChunk(cache, x + 1, z), x + 1, y, z)) > max) {
            max = neighbor;
        }
        if ((neighbor = getSkyLightAt(getCachedChunk(cache, x, z - 1), x, y, z - 1)) > max) {
            max = neighbor;
        }
        if ((neighbor = getSkyLightAt(getCachedChunk(cache, x, z + 1), x, y, z + 1)) > max) {
            max = neighbor;
        }
        return max;
    }

    public static int getCacheSlot(LightChunkCache cache, int xChunk, int zChunk)
    {
        // Slot of a chunk in the 3x3 window starting at minChunkX, minChunkZ: (min + 2, min + 1)
        // gives 2 * 3 + 1 = 7, and anything outside the window gives -1.
        int offsetX = xChunk - cache.minChunkX;
        int offsetZ = zChunk - cache.minChunkZ;
        if (offsetX < 0 || offsetX >= 3 || offsetZ < 0
                || offsetZ >= 3) {
            return -1;
        }
        return offsetX * 3 + offsetZ;
    }

    static int getBlockLightAt(Chunk chunk, int x, int y, int z)
    {
        ExtendedBlockStorage data;
        // A missing section reads as block light 0.
        if ((data = chunk.func_76587_i()[y >>> 4]) == null) {
            return 0;
        }
        return data.func_76674_d(x & 0xF, y & 0xF, z & 0xF);
    }

    /**
     * Reads the values the sky pass uses.
     */
    static int getSkyLightAt(Chunk chunk, int x, int y, int z)
    {
        ExtendedBlockStorage data;
        if ((data = chunk.func_76587_i()[y >>> 4]) == null) {
            // Missing section: full skylight above the height map
            if (y >= chunk.func_76611_b(x & 0xF, z & 0xF)) {
                return 15;
            }
            return 0;
        }
        return data.func_76670_c(x & 0xF, y & 0xF, z & 0xF);
    }

    /**
     * Same refill as drainFirstQueue, applied to the low ring and its overflow.
     */
    public static boolean drainThirdQueue(RingQueue queue)
    {
        Queue overflow;
        if ((overflow = queue.lowOverflow).isEmpty()) {
            return false;
        }
        Object[] buffer = queue.lowRing;
        int head = queue.lowHead;
        int tail = queue.lowTail;
        for (;;) {
            int newTail = tail + 1 & 0x3FF;
            if (newTail == head) {
                break;
            }
            Object item;
            if ((item = overflow.poll()) == null) {
                break;
            }
            buffer[tail] = item;
            tail = newTail;
        }
        queue.lowTail = tail;
        return true;
    }

    public static int getMaxBlockId()
    {
        // At least 4096. The MAX_BLOCK_ID field plus one is used when larger; on any failure
        // reading it, the message is logged and 4096 is kept.
        int limitId = 1 << 12;
        try {
            limitId = Math.max(limitId, AsmUtil.getIntField(GameData.class,
                    "MAX_BLOCK_ID", null) + 1);
        } catch (Exception e) {
            AsmUtil.logFormatted(Logs.generalCategory, "Can't retrieve MAX_BLOCK_ID: %s", e.getMessage());
        }
        return limitId;
    }

    public static void recalculateSkyHeight(Chunk chunk)
    {
        // Skip empty top sections
        int maxSectionY = chunk.func_76587_i().length - 1;
        while (chunk.func_76587_i()[maxSectionY] == null && --maxSectionY >= 0);
        // If every section is null, maxSectionY ends at -1, and rebuildHeightMap then sets every
        // column and the cached lowest height to 0.
        rebuildHeightMap(chunkCacheFor(chunk), chunk, maxSectionY,
                ((ChunkLayers) ChunkReflectionFields.threadLocalCache.get()).cursor);
    }

    public static int getActiveThreadCount()
    {
        return WorkerExecutor.workers.size();
    }

    public static String getCallerName()
    {
        // Returns the first frame whose class is outside the listed prefixes, so this method's own
        // frame and framework frames are skipped; "unknown" when every frame matches.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (int i = 0; i < trace.length; i++) {
            StackTraceElement element;
            String clsName;
            if (!(clsName = (element = trace[i]).getClassName()).startsWith("miteren")
                    && !clsName.startsWith("net.minecraft")
                    && !clsName.startsWith("cpw.mods.fml")
                    && !clsName.startsWith("sun")
                    && !clsName.startsWith("java")) {
                return element.toString();
            }
        }
        return "unknown";
    }

    private static int parseHexColor(String str)
    {
        // Accepts 3 or 6 hex digits and returns 0 for any other length or a parse failure; with
        // three digits each one is doubled, so "f0a" gives 0xFF00AA.
        if (str.length() != 3 && str.length() != 6) {
            return 0;
        }
        int rgb;
        try {
            rgb = Integer.valueOf(str, 16);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
        if (str.length() == 3) {
            rgb = (rgb & 0xF00) << 12 | (rgb & 0xF00) << 8 | (rgb & 0xF0) << 8 | (rgb & 0xF0) << 4
                    | (rgb & 0xF) << 4 | (rgb & 0xF);
        }
        return rgb;
    }

    private static void updateSkyAt(Chunk chunk, int x, int y, int z)
    {
        // Keeps the height map current without relighting, for chunks where relightAndNotify skips
        // the passes.
        int oldSkyHeight = chunk.func_76611_b(x & 0xF, z & 0xF);
        // Blocks well below the height map don't affect it
        if (y < oldSkyHeight - 1) {
            return;
        }
        ChunkBuffers buffers = (ChunkBuffers) ChunkBuffersHolder.threadLocal.get();
        BlockPos.MutableBlockPos pos = buffers.cursor;
        IBlockState state = chunk.func_186032_a(x, y, z);
        // Air counts as opacity 0 without asking the state.
        int opacity = state == BlockStates.AIR ? 0 : state.getLightOpacity(chunk.func_177412_p(), pos.func_181079_c(x, y, z));
        updateHeightAt(chunk, x, y, z, oldSkyHeight, opacity, pos);
    }

    /**
     * Walks chunk-local x, y and z ranges inclusively (x and z are ORed onto the chunk origin, so
     * 0..15). Each non-air state adds its boxes that meet entityBox to list through func_185908_a.
     */
    public static void collectBlockBoxes(Chunk chunk, int minX, int minY, int minZ, int maxX, int maxY, int maxZ,
            Entity entity, AxisAlignedBB entityBox, BlockPos.MutableBlockPos pos, List list)
    {
        World world = chunk.func_177412_p();
        int baseX = chunk.field_76635_g << 4;
        int baseZ = chunk.field_76647_h << 4;
        for (int y = minY; y <= maxY; y++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int x = minX; x <= maxX; x++) {
                    IBlockState state;
                    if ((state = chunk.func_186032_a(x, y, z)) == BlockStates.AIR) {
                        continue;
                    }
                    pos.func_181079_c(baseX | x, y, baseZ | z);
                    state.func_185908_a(world, pos, entityBox, list, entity, false);
                }
            }
        }
    }

    /**
     * Walks entity lists minY..maxY of the chunk. Each other entity whose box meets entityBox
     * grown by 0.25, and for which entity.func_184223_x is false, adds its collision box if that
     * meets entityBox. With includeSelf set, entity.func_70114_g(other) is added when it meets
     * entityBox; parts go through collectEntityBoxes.
     */
    public static void collectCollidingBoxes(Chunk chunk, Entity entity, AxisAlignedBB entityBox,
            int minY, int maxY, boolean includeSelf, List list)
    {
        ClassInheritanceMultiMap[] entityLists = chunk.func_177429_s();
        double selfMinX;
        double selfMaxX;
        double selfMinY;
        double selfMaxY;
        double selfMinZ;
        double selfMaxZ;
        // The 0.25 margin is only a cheap prefilter; exact intersection is tested on each box
        // before it is added.
        selfMinX = entityBox.field_72340_a - 0.25D;
        selfMaxX = entityBox.field_72336_d + 0.25D;
        selfMinY = entityBox.field_72338_b - 0.25D;
        selfMaxY = entityBox.field_72337_e + 0.25D;
        selfMinZ = entityBox.field_72339_c - 0.25D;
        selfMaxZ = entityBox.field_72334_f + 0.25D;
        for (int y = minY; y <= maxY; y++) {
            ClassInheritanceMultiMap entities;
            if ((entities = entityLists[y]).isEmpty()) {
                continue;
            }
            for (Object obj : entities) {
                Entity other;
                if ((other = (Entity) obj) == entity) {
                    continue;
                }
                if (!other.func_174813_aQ().func_186668_a(selfMinX, selfMinY, selfMinZ, selfMaxX, selfMaxY, selfMaxZ)) {
                    continue;
                }
                if (entity.func_184223_x(other)) {
                    continue;
                }
                AxisAlignedBB collisionBox;
                if ((collisionBox = other.func_70046_E()) != null && entityBox.func_72326_a(collisionBox)) {
                    list.add(collisionBox);
                }
                AxisAlignedBB partBox;
                if (includeSelf && (partBox = entity.func_70114_g(other)) != null && entityBox.func_72326_a(partBox)) {
                    list.add(partBox);
                }
                Entity[] parts;
                if ((parts = other.func_70021_al()) != null) {
                    collectEntityBoxes(parts, entity, entityBox, includeSelf, list);
                }
            }
        }
    }

    /**
     * Returns true when the task was still queued and got removed. Otherwise every worker
     * currently running it is waited on, parking 1 ns at a time until its task field changes, and
     * false is returned, also when no worker had the task.
     */
    public static boolean cancelTask(Runnable task)
    {
        if (WorkerExecutor.queue.remove(task)) {
            // Removed before it ran
            return true;
        }
        for (WorkerThread th : (List<WorkerThread>) WorkerExecutor.workers) {
            if (th.task == task) {
                // Wait until the worker has finished it
                do {
                    LockSupport.parkNanos(1L);
                } while (th.task == task);
            }
        }
        return false;
    }

    private static String getLinkTarget(BbcodeNode node)
    {
        assert node.tag.toLowerCase(Locale.ENGLISH).equals("url");
        String target = node.option != null ? node.option : node.text;
        if (target == null && node.children != null && !node.children.isEmpty()) {
            BbcodeNode targetNode = (BbcodeNode) node.children.iterator().next();
            if (targetNode.text != null) {
                target = targetNode.text;
            }
        }
        try {
            if (target != null && new URI(target).getScheme() == null) {
                target = "http://".concat(String.valueOf(target));
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            target = null;
        }
        return target;
    }

    /**
     * Drops the first offset frames. When PackagePrefix.noStackTraceStripping is false, it also drops the
     * first rootName frame, plus the frame above it if that starts with packagePrefix. With 10
     * frames, offset 2 and a match at 5 with the frame above it dropped, frames 2-3 and 6-9
     * remain. Returns the same array when nothing changes.
     */
    public static StackTraceElement[] trimStackFrames(StackTraceElement[] elements,
            int offset)
    {
        // Null arrays and arrays shorter than offset come back unchanged, even with offset above
        // 0.
        if (elements == null || elements.length < offset) {
            return elements;
        }
        if (!PackagePrefix.noStackTraceStripping) {
            String last = null;
            for (int i = offset; i < elements.length; i++) {
                String frame = elements[i].getClassName()
                        + "." + elements[i].getMethodName();
                if (PackagePrefix.rootName.equals(frame)) {
                    boolean redundant;
                    // Also drop the frame right above it when it belongs to the prefix
                    redundant = last != null && last.startsWith(PackagePrefix.packagePrefix);
                    StackTraceElement[] newElements = new StackTraceElement[elements.length
                            - (redundant ? 2 : 1) - offset];
                    // Frames kept before the match: with offset 2, the match at 5 and the frame
                    // above it dropped, 5 - 1 - 2 = 2.
                    int normalLen = i - (redundant ? 1 : 0) - offset;
                    System.arraycopy(elements, offset, newElements, 0, normalLen);
                    System.arraycopy(elements, i + 1, newElements, normalLen, elements.length
                            - i - 1);
                    return newElements;
                }
                last = frame;
            }
        }
        // Without a match, only the first offset frames are dropped.
        if (offset > 0) {
            StackTraceElement[] newElements = new StackTraceElement[elements.length
                    - offset];
            System.arraycopy(elements, offset, newElements, 0, elements.length - offset);
            return newElements;
        }
        return elements;
    }

    public static DifficultyInstance getDifficultyAt(World world, BlockPos pos)
    {
        int chunkX;
        int chunkZ;
        chunkX = pos.func_177958_n() >> 4;
        chunkZ = pos.func_177952_p() >> 4;
        Chunk chunk;
        // A failing chunk lookup is treated like an unloaded chunk, with chunkTime and moonBase
        // both 0.
        try {
            chunk = world.func_72863_F().func_186026_b(chunkX, chunkZ);
        } catch (Throwable e) {
            chunk = null;
        }
        long chunkTime;
        float moonBase;
        if (chunk != null) {
            chunkTime = chunk.func_177416_w();
            moonBase = world.func_130001_d();
        } else {
            chunkTime = 0L;
            moonBase = 0.0F;
        }
        return new DifficultyInstance(world.func_175659_aa(), world.func_72820_D(), chunkTime,
                moonBase);
    }

    private static void refreshSkyHeight(Chunk chunk, int y)
    {
        // Works only for worlds with sky and y in 0..255; it refills the skylight of that
        // section's columns above the height map.
        if (chunk.func_177412_p().field_73011_w.func_191066_m() && y >= 0 && y < 256) {
            int sectionY = y >>> 4;
            fillSkyLightColumn(chunk, sectionY, chunk.func_76587_i()[sectionY]);
        }
    }

    /**
     * Like collectCollidingBoxes without includeSelf, but reads each entity list through
     * EntityCollectionView: its count and an array snapshot, of which only the first count entries
     * are used.
     */
    public static void collectCollidingBoxesSimple(Chunk chunk, Entity entity,
            AxisAlignedBB entityBox, int minY, int maxY, List list)
    {
        ClassInheritanceMultiMap[] entityLists = chunk.func_177429_s();
        double selfMinX;
        double selfMaxX;
        double selfMinY;
        double selfMaxY;
        double selfMinZ;
        double selfMaxZ;
        selfMinX = entityBox.field_72340_a - 0.25D;
        selfMaxX = entityBox.field_72336_d + 0.25D;
        selfMinY = entityBox.field_72338_b - 0.25D;
        selfMaxY = entityBox.field_72337_e + 0.25D;
        selfMinZ = entityBox.field_72339_c - 0.25D;
        selfMaxZ = entityBox.field_72334_f + 0.25D;
        for (int y = minY; y <= maxY; y++) {
            EntityCollectionView collectionView = (EntityCollectionView) entityLists[y];
            int cachedCount;
            if ((cachedCount = collectionView.getEntityCount()) == 0) {
                continue;
            }
            Entity[] cachedEntity = collectionView.getEntitiesCopy();
            for (int i = 0; i < cachedCount; i++) {
                Entity other;
                if ((other = cachedEntity[i]) == entity) {
                    continue;
                }
                if (!other.func_174813_aQ().func_186668_a(selfMinX, selfMinY, selfMinZ, selfMaxX, selfMaxY, selfMaxZ)) {
                    continue;
                }
                if (entity.func_184223_x(other)) {
                    continue;
                }
                AxisAlignedBB collisionBox;
                if ((collisionBox = other.func_70046_E()) != null && entityBox.func_72326_a(collisionBox)) {
                    list.add(collisionBox);
                }
                Entity[] parts;
                if ((parts = other.func_70021_al()) != null) {
                    collectEntityBoxes(parts, entity, entityBox, false, list);
                }
            }
        }
    }

    /**
     * Clears the column below y down to its height map value, inclusive. Each position is queued
     * at level 15 for propagateRegion, marked visited and set to 0 in a present section; y 70 with
     * height 64 clears 69 down to 64.
     */
    private static void clearSkyLightColumn(Chunk chunk, int localX, int y, int localZ,
            IntRingBuffer queue, LongBitSet visited)
    {
        int minSkyY = chunk.func_177445_q()[(localZ & 0xF) << 4 | localX & 0xF];
        assert minSkyY <= y;
        for (;;) {
            if (--y < minSkyY) {
                break;
            }
            queueEntry(queue, 16 + (localX & 0xF), y,
                    16 + (localZ & 0xF), 15);
            AsmUtil.addBit(visited, toCacheIndex(0, y, 0));
            ExtendedBlockStorage data = chunk.func_76587_i()[y >>> 4];
            if (data != null) {
                data.func_76657_c(localX & 0xF, y & 0xF, localZ & 0xF, 0);
            }
        }
    }

    public static void resetCachedCount(World world)
    {
        TileEntityList list = (TileEntityList) world.field_147482_g;
        // -1 marks list.cachedSize as stale until collectTileEntities recounts.
        list.cachedSize = -1;
    }

    /**
     * Reads 4096 packed values of width bits from buffer, checks each against idCount, translates
     * it through map when one is given, and stores it at backingWidth bits in data. With equal
     * widths and no map, the longs are copied as they are.
     */
    public static void readPalettedData(PacketBuffer buffer, int width, int backingWidth,
            int idCount, int[] map, long[] data)
    {
        if (backingWidth == width && map == null) {
            // Same layout: copy the longs directly
            for (int i = 0; i < data.length; i++) {
                data[i] = buffer.readLong();
            }
            return;
        }
        long mask = (1L << width) - 1L;
        long word = buffer.readLong();
        // bitsLeft counts the bits of word not yet consumed.
        int bitsLeft = 64;
        for (int i = 0; i < 64 * 64; i++) {
            int id;
            int shift;
            // A value straddling two longs takes its low bitsLeft bits from word and the rest from the
            // next long. With width 5, after 12 values 4 bits remain, so shift is 1 and 63 bits of
            // the next long are left.
            if ((shift = width - bitsLeft) > 0) {
                // Value continues in the next long
                int low = (int) (word & (1 << bitsLeft) - 1);
                long next = buffer.readLong();
                id = (int) (low | next << bitsLeft & mask);
                bitsLeft = 64 - shift;
                word = next >>> shift;
            } else {
                id = (int) (word & mask);
                bitsLeft -= width;
                word >>>= width;
            }
            // Ids up to idCount inclusive pass; a larger one aborts the whole read with
            // DecoderException.
            if (id > idCount) {
                throw new DecoderException("invalid id: ".concat(String.valueOf(id)));
            }
            // Palette index to global index
            if (map != null) {
                id = map[id];
            }
            setPackedValue(data, backingWidth, i, id);
        }
    }

    private static int encodeFlags(VersionInfo info)
    {
        // One bit per flag at its ordinal, so ordinals 0 and 2 give 5; the value is written with
        // write(int), so only its low 8 bits reach the stream.
        int result = 0;
        for (RunMode flag : (Set<RunMode>) info.flags) {
            result |= 1 << flag.ordinal();
        }
        return result;
    }

    private static List getMessages(VersionCheckState check)
    {
        // Messages stay hidden until the check has finished; null then means there is nothing to
        // show.
        return check.done ? check.messages : null;
    }

    /**
     * Sends a test-build notice naming the server or client side. If the version check reported
     * OUTDATED it adds an update notice with a clickable download line, then sends every message
     * line the check stored.
     */
    public static void sendTestBuildWarning(EntityPlayer player, boolean isServer)
    {
        if (isServer) {
            sendChatMessage(player, "Your server is using a Miteren test build.");
        } else {
            sendChatMessage(player, "Your client is using a Miteren test build.");
        }
        if (isUpdateNeeded(MiterenModContainer.versionCheck)) {
            if (isServer) {
                sendChatMessage(player, "Your server's Miteren version needs updating.");
            } else {
                sendChatMessage(player, "Your client's Miteren version needs updating.");
            }
            TextComponentString download = new TextComponentString(
                    "[Click here for the latest download].");
            download.func_150256_b().func_150241_a(
                    new ClickEvent(ClickEvent.Action.OPEN_URL,
                            "http://forum.example/index.php?page=Thread&threadID=10820"));
            player.func_145747_a(download);
        }
        List messages;
        if ((messages = getMessages(MiterenModContainer.versionCheck)) != null) {
            for (Object elem : messages) {
                ITextComponent line = (ITextComponent) elem;
                player.func_145747_a(line);
            }
        }
    }

    /**
     * Builds a chat component for node. A single child is used directly (a leaf as plain text, a
     * tag node as its own component), while several children are appended as siblings of an empty
     * component. The node's tag then styles that component: url sets a click event, color the
     * nearest formatting, and b, i, u and s each set one Boolean style flag; other tags add no
     * style.
     */
    private static ITextComponent buildTextComponent(BbcodeNode node,
            ITextComponent parent)
    {
        ITextComponent self;
        // "[b][i]x[/i][/b]" gives one component "x" carrying both tags' styles, because each
        // single-child level reuses its child's component.
        if (node.children.size() == 1) {
            BbcodeNode child;
            if ((child = (BbcodeNode) node.children.iterator().next()).children == null) {
                assert child.text != null;
                self = new TextComponentString(child.text);
            } else {
                self = buildTextComponent(child, parent);
            }
        } else {
            // Zero children also land here and give an empty component.
            self = new TextComponentString("");
            for (Object obj : node.children) {
                BbcodeNode child;
                if ((child = (BbcodeNode) obj).children == null) {
                    assert child.text != null;
                    self.func_150257_a(new TextComponentString(child.text));
                } else {
                    self.func_150257_a(buildTextComponent(child, self));
                }
            }
        }
        if (node.tag != null) {
            String tagName;
            if ((tagName = node.tag.toLowerCase(Locale.ENGLISH)).equals("url")) {
                String target;
                if ((target = getLinkTarget(node)) != null) {
                    self.func_150256_b().func_150241_a(
                            new ClickEvent(ClickEvent.Action.OPEN_URL, target));
                }
            } else if (tagName.equals("color") && node.option != null) {
                self.func_150256_b().func_150238_a(nearestFormatting(parseHexColor(node.option)));
            } else if (tagName.equals("b")) {
                self.func_150256_b().func_150227_a(Boolean.TRUE);
            } else if (tagName.equals("i")) {
                self.func_150256_b().func_150217_b(Boolean.TRUE);
            } else if (tagName.equals("u")) {
                self.func_150256_b().func_150228_d(Boolean.TRUE);
            } else if (tagName.equals("s")) {
                self.func_150256_b().func_150225_c(Boolean.TRUE);
            }
        }
        return self;
    }

    /**
     * Moves light across one edge pair. index and cornerIndex are the nibble indexes of the facing
     * positions in the base and neighbour sections cubeY, and current and expected are their
     * levels. The darker side gets the brighter level minus its resistance (1 in a missing
     * section, which is then created) when that beats its own level; the value is written straight
     * into the nibble array, and levels above 1 are queued relative to baseChunk.
     */
    private static void propagateEdge(IBlockAccess view, Chunk baseChunk, Chunk neighChunk,
            boolean sky, int cubeY, int index, int cornerIndex, int current, int expected,
            BlockPos.MutableBlockPos pos, IntRingBuffer queue)
    {
        // Light flows from the brighter side into the darker one
        if (current > expected) {
            index = cornerIndex;
        } else {
            int swap = current;
            current = expected;
            expected = swap;
            // Base is darker: the target is the base position at index, and the neighbour's level
            // is the source.
            neighChunk = baseChunk;
        }
        int ropacity;
        ExtendedBlockStorage data;
        if ((data = neighChunk.func_76587_i()[cubeY]) != null) {
            pos.func_181079_c(neighChunk.field_76635_g << 4 | index & 15, cubeY << 4 | (index >>> 8),
                    neighChunk.field_76647_h << 4 | (index >>> 4 & 15));
            ropacity = getEffectiveOpacity(getStateAt(data.func_186049_g(), index), view, pos);
        } else {
            ropacity = 1;
            data = createStorage(neighChunk, cubeY, true);
        }
        current -= ropacity;
        if (current <= expected) {
            return;
        }
        NibbleArray local = sky ? data.func_76671_l() : data.func_76661_k();
        byte[] fastLocal = local.func_177481_a();
        int localIndex = index >>> 1;
        int shift = (index & 1) << 2;
        // Replaces only the target nibble: base 12, neighbour 3 and resistance 1 write 11 on the
        // neighbour side.
        fastLocal[localIndex] = (byte) (fastLocal[localIndex] & ~(15 << shift) | current
                << shift);
        if (current > 1) {
            // Chunk offsets relative to the base: a neighbour one chunk east gives regionX 32.
            packLightEntry(queue, (neighChunk.field_76635_g - baseChunk.field_76635_g << 4) + 16,
                    (neighChunk.field_76647_h - baseChunk.field_76647_h << 4) + 16, cubeY, index, current);
        }
    }

    /**
     * Decodes one answer body of the given type into a Response; the message variants also verify
     * a signature and store the parsed lines in check.messages.
     */
    static Response readResponse(VersionCheckState check, DatagramSocket socket, DataInputStream in,
            ResponseType type, DatagramPacket packet, VersionInfo info) throws IOException
    {
        switch (type) {
        case Latest:
            return new Response(CheckStatus.UP_TO_DATE);
        case Outdated:
            return new Response(CheckStatus.OUTDATED);
        case Info: {
            // Needs a major byte and an unsigned build short. The answer is up to date when the
            // remote (major, build) is not above the local pair in that order: local 5/40 against
            // 5/30 is up to date, against 5/50 or 6/0 outdated.
            if (in.available() < 3) {
                return new Response(CheckStatus.TRUNCATED);
            }
            int major = in.read();
            int build = in.readShort() & 0xFFFF;
            if (major <= info.versionMajor && (major != info.versionMajor || build <= info.versionBuild)) {
                return new Response(CheckStatus.UP_TO_DATE);
            }
            return new Response(CheckStatus.OUTDATED);
        }
        case Nonce:
            if (in.available() < 4) {
                return new Response(CheckStatus.TRUNCATED);
            }
            // Nonce answer: the 4-byte value goes into the Response.
            return new Response(in.readInt(), (byte) 0);
        case LatestMessage:
        case OutdatedMessage:
        case InfoMessage:
            // Same as the plain answer, followed by signed text lines
            try {
                // Maps each message type to its plain type by ordinal distance, so
                // LatestMessage..InfoMessage must keep the order of Latest..Info in ResponseType.
                Response response = readResponse(check, socket, in,
                        ResponseType.values()[type.ordinal() - ResponseType.LatestMessage.ordinal()
                                + ResponseType.Latest.ordinal()], packet, info);
                if (response.status != CheckStatus.UP_TO_DATE && response.status != CheckStatus.OUTDATED) {
                    return response;
                }
                // Covers only the 2-byte length that readUTF reads first; a shorter body ends in
                // an IOException and READ_ERROR.
                if (in.available() < 2) {
                    return new Response(CheckStatus.TRUNCATED);
                }
                String message = in.readUTF();
                byte[] signature = new byte[64];
                if (in.available() < 64) {
                    return new Response(CheckStatus.TRUNCATED);
                }
                in.readFully(signature);
                // The signature is checked over every packet byte except the last 64, which are
                // the bytes before the signature when it ends the packet.
                int length = packet.getLength();
                byte[] signedData = new byte[length - 64];
                System.arraycopy(packet.getData(), packet.getOffset(), signedData, 0, length - 64);
                if (!AsmUtil.verifySignature(signedData, signature, VersionCheckState.signingKey)) {
                    return new Response(CheckStatus.BAD_SIGNATURE);
                }
                List<ITextComponent> lines = new ArrayList<>();
                // Lines are split on runs of CR and LF, so blank lines vanish; each line is parsed
                // and turned into one component.
                if (message.length() != 0) {
                    for (String line : message.split("[\\r\\n]+")) {
                        BbcodeNode root = new BbcodeNode();
                        parseBbcode(root, line);
                        lines.add(buildTextComponent(root, null));
                    }
                }
                // Stored only after the signature check has passed.
                check.messages = lines;
                return response;
            } catch (IOException e) {
                return new Response(CheckStatus.READ_ERROR);
            }
        default:
            return new Response(CheckStatus.UNKNOWN_TYPE);
        }
    }

    /**
     * Keeps the column's height map value and the cached lowest height in step after a change at y
     * with the new opacity. Other cases, such as a transparent change above or any change lower in
     * the column, leave both alone.
     */
    private static void updateHeightAt(Chunk chunk, int x, int y, int z, int oldSkyHeight,
            int opacity, BlockPos.MutableBlockPos pos)
    {
        int columnIndex = (z & 0xF) << 4 | x & 0xF;
        // Opaque block placed at or above the height map
        if (y >= oldSkyHeight && opacity > 0) {
            int[] heights = chunk.func_177445_q();
            heights[columnIndex] = y + 1;
            // The minimum can change only when this column held it. The method returns at once if
            // another column still has the old value; otherwise the new minimum is stored.
            if (oldSkyHeight == chunk.func_177442_v()) {
                // Find the new lowest height unless another column still has the old one
                int minHeight = Integer.MAX_VALUE;
                for (int height : heights) {
                    if (height < minHeight) {
                        if (height == oldSkyHeight) {
                            // Still stable
                            return;
                        }
                        minHeight = height;
                    }
                }
                if (minHeight == Integer.MAX_VALUE) {
                    minHeight = 0;
                }
                setCachedHeight(chunk, minHeight);
            }
            return;
        }
        // Top opaque block was removed: scan down for the next one
        if (y == oldSkyHeight - 1 && opacity <= 0) {
            IBlockState state;
            // Walks down to the next block with opacity above 0, and the height becomes its y + 1,
            // or 0 when there is none: old 65, block at 64 removed and next opaque at 60 gives 61.
            while (y-- > 0 && ((state = chunk.func_186032_a(x, y, z)) == BlockStates.AIR
                    || state.getLightOpacity(chunk.func_177412_p(), pos
                            .func_181079_c(x, y, z)) <= 0)) ;
            y++;
            chunk.func_177445_q()[columnIndex] = y;
            // On this path the cached lowest height can only drop.
            if (y < chunk.func_177442_v()) {
                setCachedHeight(chunk, y);
            }
        }
    }

    /**
     * Trims every throwable along the cause chain, setting a new trace only when trimStackFrames
     * returned a different array; it does nothing when noStackTraceStripping is set.
     */
    public static void trimStackTrace(Throwable throwable)
    {
        if (PackagePrefix.noStackTraceStripping) {
            return;
        }
        Throwable t = throwable;
        while (t != null) {
            StackTraceElement[] oldFrames;
            StackTraceElement[] newFrames;
            if ((newFrames = trimStackFrames(oldFrames = t.getStackTrace(), 0)) != oldFrames) {
                t.setStackTrace(newFrames);
            }
            t = t.getCause();
        }
    }

    /**
     * Writes the field count, then each dotted field as one byte, so "1.12.2" becomes 3, 1, 12, 2.
     * A non-numeric field throws NumberFormatException, and fields above 255 keep only their low
     * byte.
     */
    private static void writeDottedVersion(String version, OutputStream out) throws IOException
    {
        String[] fields = version.split("\\.");
        out.write(fields.length);
        for (String field : fields) {
            out.write(Integer.valueOf(field).intValue());
        }
    }

    /**
     * null is written as "null". Text is cut to 127 chars, prefixed with its char count as one
     * byte and encoded with TextEncoding.charset.
     */
    private static void writeString(String value, OutputStream out) throws IOException
    {
        String trimmed = value != null ? value : "null";
        if (trimmed.length() > 127) {
            trimmed = trimmed.substring(0, 127);
        }
        out.write(trimmed.length());
        out.write(trimmed.getBytes(TextEncoding.charset));
    }

    /**
     * Layout: a fixed int, byte 1, the nonce int, a major byte, a build short, a flags byte, the
     * dotted field list, the jar hash and seven length-prefixed strings. Also stores the nonce in
     * info.
     */
    static byte[] encodeVersionInfo(VersionInfo info, int nonce) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1901309091);
        info.nonce = nonce;
        out.write(1);
        out.writeInt(info.nonce);
        out.write(info.versionMajor);
        out.writeShort(info.versionBuild);
        out.write(encodeFlags(info));
        writeDottedVersion(info.gameVersion, out);
        // jarHash bytes go in with no length prefix, so the reader must know their size.
        out.write(info.jarHash);
        writeString(info.os, out);
        writeString(info.osVersion, out);
        writeString(info.arch, out);
        writeString(info.javaVersion, out);
        writeString(info.fifthInfo, out);
        writeString(info.sixthInfo, out);
        writeString(info.seventhInfo, out);
        out.close();
        return bytes.toByteArray();
    }

    /**
     * State 0 means running. The first call sets 1, interrupts every worker, joins them when asked
     * and ends at 2, and any later call returns at once; an interrupt while joining skips to the
     * next worker.
     */
    public static void stopThreads(boolean join)
    {
        if (WorkerExecutor.state > 0) {
            return;
        }
        WorkerExecutor.state = 1;
        for (WorkerThread th : (List<WorkerThread>) WorkerExecutor.workers) {
            th.interrupt();
        }
        if (join) {
            for (WorkerThread th : (List<WorkerThread>) WorkerExecutor.workers) {
                try {
                    th.join();
                } catch (InterruptedException e) {
                }
            }
        }
        WorkerExecutor.state = 2;
    }

    /**
     * Relights one position for the given light type, or for both when targetType is null. Returns
     * false for y outside 0..255, for a chunk the provider does not return, or when no level
     * changed.
     */
    public static boolean recalcLightAt(World world, BlockPos pos, EnumSkyBlock targetType)
    {
        if (pos.func_177956_o() < 0 || pos.func_177956_o() >= 256) {
            return false;
        }
        int xChunk = pos.func_177958_n() >> 4;
        int zChunk = pos.func_177952_p() >> 4;
        Chunk active;
        if ((active = world.func_72863_F().func_186026_b(xChunk, zChunk)) == null) {
            return false;
        }
        int flags;
        if (targetType == null) {
            flags = 3;
        } else {
            if (targetType == EnumSkyBlock.BLOCK) {
                flags = 1;
            } else {
                assert targetType == EnumSkyBlock.SKY;
                flags = 2;
            }
        }
        return relightAndNotify(active, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), flags);
    }

    static LightChunkCache chunkCacheFor(Chunk chunk)
    {
        // A new cache for each call, so no chunk lookup is shared between relights.
        return new LightChunkCache(chunk);
    }

    /**
     * Level-set flood inside one chunk: levels[l - 1] holds the positions at level l, indexed y <<
     * 8 | z << 4 | x, and opacities packs 16 nibbles per long. Levels 15 down to 2 are expanded in
     * turn, and an unvisited neighbour gets the level minus its opacity when that is positive and
     * joins that level's set.
     */
    static void propagateLevelSets(LongBitSet[] levels, LongBitSet visited, long[] opacities, int maxY)
    {
        // Walk the levels from bright to dark; each neighbor gets the level minus its opacity
        for (int level = 15; level > 1; level--) {
            LongBitSet current = levels[level - 1];
            AsmUtil.addBits(visited, current);
            int index = -1;
            while ((index = AsmUtil.nextSetBit(current, index + 1)) != -1) {
                int x = index & 0xF;
                int y = index >>> 8;
                int z = index >>> 4 & 0xF;
                int neighbor;
                int neighborLevel;
                // opacities[n >>> 4] >>> ((n & 0xF) << 2) & 0xF is the opacity nibble of position
                // n; upward steps are bounded by maxY and downward steps by 0.
                if (y > 0 && !AsmUtil.hasBit(visited, neighbor = index - 256)
                        && (neighborLevel = level
                                - ((int) (opacities[neighbor >>> 4] >>> ((neighbor & 0xF) << 2)) & 0xF)) > 0) {
                    AsmUtil.addBit(levels[neighborLevel - 1], neighbor);
                }
                if (z > 0 && !AsmUtil.hasBit(visited, neighbor = index - 16)
                        && (neighborLevel = level
                                - ((int) (opacities[neighbor >>> 4] >>> ((neighbor & 0xF) << 2)) & 0xF)) > 0) {
                    AsmUtil.addBit(levels[neighborLevel - 1], neighbor);
                }
                if (x > 0 && !AsmUtil.hasBit(visited, neighbor = index - 1)
                        && (neighborLevel = level
                                - ((int) (opacities[neighbor >>> 4] >>> ((neighbor & 0xF) << 2)) & 0xF)) > 0) {
                    AsmUtil.addBit(levels[neighborLevel - 1], neighbor);
                }
                if (x < 15 && !AsmUtil.hasBit(visited, neighbor = index + 1)
                        && (neighborLevel = level
                                - ((int) (opacities[neighbor >>> 4] >>> ((neighbor & 0xF) << 2)) & 0xF)) > 0) {
                    AsmUtil.addBit(levels[neighborLevel - 1], neighbor);
                }
                if (z < 15 && !AsmUtil.hasBit(visited, neighbor = index + 16)
                        && (neighborLevel = level
                                - ((int) (opacities[neighbor >>> 4] >>> ((neighbor & 0xF) << 2)) & 0xF)) > 0) {
                    AsmUtil.addBit(levels[neighborLevel - 1], neighbor);
                }
                if (y < maxY && !AsmUtil.hasBit(visited, neighbor = index + 256)
                        && (neighborLevel = level
                                - ((int) (opacities[neighbor >>> 4] >>> ((neighbor & 0xF) << 2)) & 0xF)) > 0) {
                    AsmUtil.addBit(levels[neighborLevel - 1], neighbor);
                }
            }
            // Before the next level is walked, positions already placed at a higher level are
            // removed from it, so each position keeps only the highest level it reached; level 1
            // is cleaned this way but never expanded.
            AsmUtil.removeBits(levels[level - 2], visited);
        }
    }

    /**
     * Writes each set position's level into the sky or block nibble array of its section: index
     * >>> 12 picks the section and index & 0xFFF the nibble. Missing sections are created, with
     * skylight filled only in the sky pass. Levels are written from 15 down, so a position in
     * several sets ends with the lowest.
     */
    static void applyLevels(LongBitSet[] levels, Chunk chunk, boolean sky)
    {
        ExtendedBlockStorage[] sections = chunk.func_76587_i();
        for (int level = 15; level > 0; level--) {
            LongBitSet positions = levels[level - 1];
            int index = -1;
            while ((index = AsmUtil.nextSetBit(positions, index + 1)) != -1) {
                int sectionY = index >>> 12;
                ExtendedBlockStorage storage;
                if ((storage = sections[sectionY]) == null) {
                    storage = createStorage(chunk, sectionY, sky);
                }
                (sky ? storage.func_76671_l() : storage.func_76661_k()).func_177482_a(index & 0xFFF, level);
            }
        }
    }
}
