package miteren;

import static org.junit.jupiter.api.Assertions.*;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.PacketBuffer;
import net.minecraft.scoreboard.Team;
import net.minecraft.scoreboard.Team.CollisionRule;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.NibbleArray;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import org.junit.jupiter.api.Test;

/**
 * The world jobs on stand-in chunks: light, chunk cache, collisions, block states, offsets and ids, palettes, server loop, queues.
 */
class WorldTest {

    static Block.State state(int light, int opacity) {
        Block.State s = new Block.State(new Block());
        s.light = light;
        s.opacity = opacity;
        int id = BlockStates.stateIds.size() + 1000;
        BlockStates.registry.put(id, s);
        BlockStates.stateIds.put(s, id);
        return s;
    }

    /** A chunk's entity list as the game has it once EntitySet replaces ClassInheritanceMultiMap. */
    static class Section extends ClassInheritanceMultiMap implements EntityCollectionView {
        final EntitySet set = new EntitySet(Entity.class);
        public boolean isEmpty() { return set.isEmpty(); }
        public Entity[] getEntities() { return set.getEntities(); }
        public Entity[] getEntitiesCopy() { return set.getEntitiesCopy(); }
        public int getEntityCount() { return set.getEntityCount(); }
        public void setTarget(Lifecycle target) { set.setTarget(target); }
        public EntityLivingBase[] getLivingEntities() { return set.getLivingEntities(); }
        public int getMaxEntities() { return set.getMaxEntities(); }
        public int getSpawnLimit() { return set.getSpawnLimit(); }
    }

    static class Boxed extends Entity {
        public AxisAlignedBB func_70046_E() { return box; }
    }

    /** Chunks -1..1 × -1..1 with sections 0 to 3, which hold the project's palette as the patch gives them. */
    static WorldServer world() {
        WorldServer w = new WorldServer();
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++) {
                Chunk c = new Chunk(w, x, z);
                for (int y = 0; y < 16; y++)
                    c.func_177429_s()[y] = new Section();
                for (int y = 0; y < 4; y++) {
                    ExtendedBlockStorage s = c.func_76587_i()[y] = new ExtendedBlockStorage(y << 4, true);
                    s.field_177488_d = WorldHelper.createBlockStateContainer(s);
                }
                w.func_72863_F().loaded.put((long) x & 0xFFFFFFFFL | (long) z << 32, c);
            }
        return w;
    }

    static int blockLight(WorldServer w, int x, int y, int z) {
        ExtendedBlockStorage s = w.func_72964_e(x >> 4, z >> 4).func_76587_i()[y >> 4];
        return s == null ? 0 : s.func_76674_d(x & 15, y & 15, z & 15);
    }

    @Test
    void lightSpreadsAndIsRemovedAcrossSectionAndChunkBorders() {
        WorldServer w = world();
        ExtendedBlockStorage section = w.func_72964_e(0, 0).func_76587_i()[1];
        BlockPos at = new BlockPos(15, 16, 8);
        section.func_177484_a(15, 0, 8, state(14, 0));
        section.func_177484_a(14, 0, 8, state(0, 15));
        assertTrue(WorldHelper.isLightValid(w, EnumSkyBlock.BLOCK, at));
        assertEquals(14, blockLight(w, 15, 16, 8));
        assertEquals(13, blockLight(w, 15, 15, 8));
        assertEquals(13, blockLight(w, 16, 16, 8));
        assertEquals(0, blockLight(w, 14, 16, 8));
        assertEquals(11, blockLight(w, 14, 15, 7));
        assertEquals(1, blockLight(w, 28, 16, 8));
        section.func_177484_a(15, 0, 8, BlockStates.AIR);
        assertTrue(WorldHelper.isLightValid(w, EnumSkyBlock.BLOCK, at));
        for (int[] p : new int[][] { { 15, 16, 8 }, { 15, 15, 8 }, { 16, 16, 8 }, { 14, 15, 7 }, { 28, 16, 8 } })
            assertEquals(0, blockLight(w, p[0], p[1], p[2]));
        section.func_177484_a(15, 0, 8, state(14, 0));
        WorldHelper.relightChunk(w.func_72964_e(0, 0));
        assertEquals(13, blockLight(w, 15, 15, 8));
        assertEquals(11, blockLight(w, 14, 15, 7));
        assertEquals(0, blockLight(w, 14, 16, 8));
        assertEquals(15, w.func_72964_e(0, 0).func_76587_i()[2].func_76670_c(3, 8, 3));
        assertEquals(0, blockLight(w, 16, 16, 8));
        WorldHelper.markChunkDirty(w.func_72964_e(0, 0), false);
        assertEquals(13, blockLight(w, 16, 16, 8));
        assertEquals(12, blockLight(w, 17, 16, 8));
    }

    @Test
    void removedLightClearsBelowTheChangedBlock() {
        WorldServer w = world();
        // A torch at y 5 lights y 0 at 9; removing it must clear that too.
        for (IBlockState s : new IBlockState[] { state(14, 0), BlockStates.AIR }) {
            w.func_72964_e(0, 0).func_76587_i()[0].func_177484_a(3, 5, 3, s);
            WorldHelper.isLightValid(w, EnumSkyBlock.BLOCK, new BlockPos(3, 5, 3));
            assertEquals(s == BlockStates.AIR ? 0 : 9, blockLight(w, 3, 0, 3));
        }
    }

    @Test
    void chunkCacheAnswersStatesAndLight() {
        WorldServer w = world();
        IBlockState torch = state(12, 0);
        w.func_72964_e(0, 0).func_76587_i()[0].func_177484_a(15, 2, 0, torch);
        WorldHelper.isLightValid(w, EnumSkyBlock.BLOCK, new BlockPos(15, 2, 0));
        IBlockAccess cache = BbcodeNode.chunkCacheFor(w.func_72964_e(0, 0));
        assertSame(torch, cache.func_180495_p(new BlockPos(15, 2, 0)));
        assertSame(BlockStates.AIR, cache.func_180495_p(new BlockPos(16, 2, -1)));
        assertEquals(10 << 4, cache.func_175626_b(new BlockPos(16, 2, -1), 0));
        assertEquals(15 << 20 | 5 << 4, cache.func_175626_b(new BlockPos(-16, 200, 20), 5));
    }

    static Entity entity(Entity e, WorldServer w, Team team, double x, double y, double z) {
        e.world = w;
        e.team = team;
        e.box = new AxisAlignedBB(x, y, z, x + 1, y + 1.5, z + 1);
        ((Section) w.func_72964_e(0, 0).func_177429_s()[4]).set.add(e);
        return e;
    }

    @Test
    void collidingBoxesFollowTeamRules() {
        WorldServer w = world();
        Team team = new Team(), others = new Team();
        others.rule = CollisionRule.HIDE_FOR_OTHER_TEAMS;
        Entity self = entity(new Entity(), w, team, 8, 63.5, 8);
        Entity mate = entity(new Boxed(), w, team, 8.5, 64, 8);
        entity(new Entity(), w, others, 8, 64, 8.5);
        Entity loner = entity(new Entity(), w, null, 7.5, 64, 8);
        assertEquals(Set.of(mate, loner), Set.copyOf(WorldHelper.getEntityCollisions(self)));
        team.rule = CollisionRule.NEVER;
        assertTrue(WorldHelper.getEntityCollisions(self).isEmpty());

        Block.State stone = state(0, 15);
        stone.box = new AxisAlignedBB(0, 0, 0, 1, 1, 1);
        w.func_72964_e(0, 0).func_76587_i()[3].func_177484_a(8, 15, 8, stone);
        List boxes = WorldHelper.getCollidingBoxes(w, self, self.box);
        assertEquals(2, boxes.size());
        assertEquals(64.0, ((AxisAlignedBB) boxes.get(0)).field_72337_e);
        assertSame(mate.box, boxes.get(1));
    }

    @Test
    void clientCollisionsGiveTheLocalPlayer() {
        WorldServer w = world();
        w.field_72995_K = true;
        EntityPlayer player = (EntityPlayer) entity(new EntityPlayer(), w, null, 8, 64, 8);
        PlayerSource proxy = MiterenModContainer.proxy;
        MiterenModContainer.proxy = new PlayerSource() {
            public EntityPlayer getPlayer() { return player; }
            public boolean isActive() { return false; }
            public boolean isReady() { return true; }
        };
        assertEquals(List.of(player), WorldHelper.getEntityCollisions(entity(new Entity(), w, null, 8.5, 64, 8)));
        MiterenModContainer.proxy = proxy;
    }

    @Test
    void paletteGrowsAndRoundTripsThroughPacketBuffer() {
        IBlockState[] states = new IBlockState[301];
        for (int i = 1; i <= 300; i++)
            states[i] = state(0, 0);
        BlockPaletteContainer palette = new BlockPaletteContainer();
        assertSame(BlockStates.AIR, palette.func_186015_a(7));
        for (int i = 1; i <= 300; i++) {
            palette.func_186014_b(i * 13 & 4095, states[i]);
            if (i == 1 || i == 3 || i == 20 || i == 300) {
                PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
                palette.func_186009_b(buf);
                assertEquals(palette.func_186018_a(), buf.readableBytes());
                BlockPaletteContainer read = new BlockPaletteContainer();
                read.func_186010_a(buf);
                for (int j = 0; j < 4096; j++)
                    assertSame(palette.func_186015_a(j), read.func_186015_a(j));
            }
        }
        for (int i = 1; i <= 300; i++)
            assertSame(states[i], palette.func_186015_a(i * 13 & 4095));
        assertSame(BlockStates.AIR, palette.func_186015_a(1));
        byte[] ids = new byte[4096];
        NibbleArray low = new NibbleArray();
        int id = (Integer) BlockStates.stateIds.get(states[1]);
        ids[5] = (byte) (id >> 4);
        low.func_177482_a(5, id & 15);
        palette.func_186019_a(ids, low, null);
        assertSame(states[1], palette.func_186015_a(5));
        assertSame(BlockStates.AIR, palette.func_186015_a(6));
    }

    static IProperty property(String name, Comparable... values) {
        return new IProperty() {
            public String func_177701_a() { return name; }
            public Collection func_177700_c() { return List.of(values); }
            public String func_177702_a(Comparable value) { return value.toString(); }
        };
    }

    @Test
    void stateContainerPacksEveryValueCombination() {
        IProperty facing = property("facing", "north", "south", "west"), lit = property("lit", "false", "true");
        PackedStateContainer container = new PackedStateContainer(new Block(), lit, facing);
        assertEquals(6, container.func_177619_a().size());
        assertNull(container.states[3]);
        BlockStateImpl state = (BlockStateImpl) ((BlockStateImpl) ((BlockStateImpl) container.func_177621_b()).withProperty(facing, "west")).withProperty(lit, "true");
        assertSame(container.states[6], state);
        assertEquals("west", state.getValue(facing));
        assertEquals(Map.of(facing, "west", lit, "true"), state.func_177228_b());
        assertSame(facing, container.func_185920_a("facing"));
        assertThrows(IllegalArgumentException.class, () -> state.withProperty(lit, "maybe"));
        assertThrows(IllegalArgumentException.class, () -> new PackedStateContainer(new Block(), property("Lit", "a")));
    }

    @Test
    void blockOffsetFollowsTheOffsetTypeAndTheColumnRandom() {
        Block block = new Block();
        BlockPos pos = new BlockPos(3, 70, -5);
        Vec3d none = WorldHelper.getBlockOffset(block, null, null, pos);
        assertArrayEquals(new double[3], new double[] { none.field_72450_a, none.field_72448_b, none.field_72449_c });
        block.offsetType = Block.EnumOffsetType.XYZ;
        long r = MathHelper.func_180187_c(3, 0, -5);
        Vec3d v = WorldHelper.getBlockOffset(block, null, null, pos);
        assertArrayEquals(new double[] { ((r & 15) / 15.0 - 0.5) * 0.5, ((r >> 8 & 15) / 15.0 - 1) * 0.2, ((r >> 16 & 15) / 15.0 - 0.5) * 0.5 },
                new double[] { v.field_72450_a, v.field_72448_b, v.field_72449_c });
    }

    @Test
    void refreshedIdsFollowTheStateIdMap() {
        Block.State s = new Block.State(new Block());
        Block.field_176229_d.func_148746_a(s, 4321);
        ModSupport.refreshIds();
        assertSame(s, BlockStates.registry.get(4321));
        assertEquals(4321, BlockStates.stateIds.get(s));
        assertSame(BlockStates.AIR, BlockStates.registry.get(0));
    }

    @Test
    void serverLoopTicksUntilStopped() {
        MinecraftServer server = new MinecraftServer() {
            public void func_71217_p() {
                if (++ticks == 4)
                    running = false;
            }
        };
        long start = System.nanoTime();
        WorldHelper.runServerLoop(server);
        assertEquals(4, server.ticks);
        assertTrue(System.nanoTime() - start >= 100_000_000L);
    }

    @Test
    void ringQueueKeepsPriorityAndInsertionOrder() throws Exception {
        RingQueue queue = new RingQueue();
        queue.enqueue("low", 2);
        for (int i = 0; i < 1500; i++)
            queue.add(i);
        queue.enqueue("high", 0);
        assertEquals(1502, queue.size());
        List out = new ArrayList();
        queue.drainTo(out);
        assertEquals("high", out.get(0));
        for (int i = 0; i < 1500; i++)
            assertEquals(i, out.get(i + 1));
        assertEquals("low", out.get(1501));
        assertNull(queue.poll());
        List ran = new ArrayList();
        WorkerExecutor.scheduleTask(WorkerExecutor.INSTANCE, () -> ran.add(1), 0).get(5, TimeUnit.SECONDS);
        assertEquals(List.of(1), ran);
    }
}
