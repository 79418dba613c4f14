package miteren;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import miteren.bootstrap.FcBootstrap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.Entity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.block.state.IBlockState;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.chunk.Chunk;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The chunk task, entity pass and font jobs, with the bundled config loaded as the game loads it. */
class ChunkFontJobsTest {

    @BeforeAll
    static void config(@TempDir Path dir) throws Exception {
        Field config = FcBootstrap.class.getDeclaredField("config");
        config.setAccessible(true);
        if (config.get(null) == null) {
            config.set(null, ConfigTest.load(dir));
        }
        Minecraft.instance = new Minecraft();
        Minecraft.instance.field_71446_o = new TextureManager();
    }

    /** The renderer's block access over the chunks a ChunkBuffer holds answers as the light engine's cache does. */
    @Test
    void chunkBufferCacheAnswersStatesAndLight() {
        WorldServer w = WorldTest.world();
        IBlockState torch = WorldTest.state(12, 0);
        w.func_72964_e(0, 0).func_76587_i()[0].func_177484_a(15, 2, 0, torch);
        WorldHelper.isLightValid(w, EnumSkyBlock.BLOCK, new BlockPos(15, 2, 0));
        ChunkBuffer buffer = new ChunkBuffer(1, 16, (byte) 0);
        for (int x = -1; x <= 1; x++)
            for (int z = -1; z <= 1; z++)
                buffer.chunks[Math.floorMod(x, 3) + Math.floorMod(z, 3) * 3] = w.func_72964_e(x, z);
        ChunkCache cache = new ChunkCache(w, buffer);
        assertSame(torch, cache.func_180495_p(new BlockPos(15, 2, 0)));
        assertSame(BlockStates.AIR, cache.func_180495_p(new BlockPos(16, 2, -1)));
        assertEquals(10 << 4, cache.func_175626_b(new BlockPos(16, 2, -1), 0));
        assertEquals(15 << 20 | 5 << 4, cache.func_175626_b(new BlockPos(-16, 200, 20), 5));
        assertSame(BlockStates.AIR, cache.func_180495_p(new BlockPos(16 * 3, 2, 0)));
    }

    @Test
    void runTasksGiveTheEntityPassItsSectionsAndAStoppedTaskWaits() {
        List<Entity> drawn = new ArrayList<>();
        Minecraft.instance.field_71474_y.field_151451_c = 1;
        Minecraft.instance.renderManager = new RenderManager() {
            @Override
            public boolean func_178635_a(Entity entity, ICamera camera, double x, double y, double z) {
                return true;
            }

            @Override
            public void func_188388_a(Entity entity, float partialTicks, boolean debug) {
                drawn.add(entity);
            }
        };
        RenderGlobal global = new RenderGlobal();
        assertNull(ChunkAccessHelper.getChunkBuffer(global));
        global.field_72769_h = new World();
        ChunkBuffer buffer = ChunkAccessHelper.getChunkBuffer(global);
        assertEquals(3 * 3 * 16, buffer.tasks.length);
        Chunk chunk = new Chunk(global.field_72769_h, 0, 0);
        ChunkRenderTask low = buffer.tasks[0] = new ChunkRenderTask(buffer, 0, 0);
        ChunkRenderTask high = buffer.tasks[1] = new ChunkRenderTask(buffer, 1, 1);
        low.chunk = high.chunk = chunk;
        low.needsUpdate = high.needsUpdate = true;
        Entity inHigh = new Entity(), bolt = new Entity();
        chunk.func_177429_s()[1].add(inHigh);
        global.field_72769_h.field_73007_j.add(bolt);
        TileEntity chest = new TileEntity();
        chest.pos = new BlockPos(1, 3, 1);
        chunk.func_177434_r().put(chest.pos, chest);

        high.stop();
        new TaskRunner(buffer).run();
        assertEquals(List.of(low), buffer.renderTasks);
        WorldEntityRenderer.renderEntities(global, null, null, 0F);
        assertEquals(List.of(bolt), drawn);
        assertEquals("E: 0/0, TE: 1", WorldEntityRenderer.debugInfo(global));

        high.start();
        new TaskRunner(buffer).run();
        assertFalse(high.needsUpdate);
        drawn.clear();
        WorldEntityRenderer.renderEntities(global, null, null, 0F);
        assertEquals(List.of(bolt, inHigh), drawn);
        assertEquals("E: 1/1, TE: 1", WorldEntityRenderer.debugInfo(global));
    }

    @Test
    void drawnStringAdvancesByTheGlyphWidthsAndSkipsFormattingCodes() {
        UnicodeFontRenderer font = new UnicodeFontRenderer(null, new ResourceLocation("textures/font/ascii.png"), null, false);
        font.field_78286_d['A'] = 6;
        font.field_78286_d['b'] = 5;
        font.field_78287_e['\u4e2d'] = 0x17;
        assertEquals(-1, font.func_78263_a('\u00a7'));
        assertEquals(6, font.func_78263_a('A'));
        assertEquals(5, font.func_78263_a('\u4e2d'));
        assertEquals(0, font.func_78263_a('\u4e2e'));
        assertEquals(10 + 6 + 4 + 5 + 5, ChunkAccessHelper.renderString(font, "A \u00a7cb\u4e2d\u4e2e", 10, 0, 0xFFFFFF, false));
    }
}
