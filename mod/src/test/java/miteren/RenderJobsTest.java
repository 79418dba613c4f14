package miteren;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import javax.vecmath.Matrix4f;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms.TransformType;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.client.model.ModelLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.PixelFormat;

/** Display, GL hook, vertex sink and model jobs; the GL ones run as game code on MethodHandleThread. */
class RenderJobsTest {

    private static Throwable failure;

    /** The game main through the launch entry; the display is created by the game through DisplayProxy. */
    private static void runGame(String main) throws Throwable {
        assumeTrue(System.getenv("DISPLAY") != null && "amd64".equals(System.getProperty("os.arch")),
                "needs an X display and LWJGL 2's x86-64 natives");
        failure = null;
        try {
            LaunchEntry.main(MethodHandles.lookup().findStatic(RenderJobsTest.class, main,
                    MethodType.methodType(void.class, String[].class)), new String[0]);
        } finally {
            Display.destroy();
        }
        if (failure != null) {
            throw failure;
        }
    }

    static void display(String[] args) {
        try {
            DisplayProxy.setDisplayMode(new DisplayMode(64, 48));
            DisplayProxy.createDisplay(new PixelFormat());
            assertTrue(DisplayProxy.isCreated());
            assertEquals(64, DisplayProxy.getWidth());
            DisplayProxy.setTitle("miteren");
            DisplayProxy.updateDisplay();

            RenderState state = ContextManager.current();
            GlHooks.setBlendColor(0.25F, 0.5F, 0.75F, 1F);
            FloatBuffer color = FloatBuffer.allocate(4);
            ValueConverter.FLOAT.query(state, GL14.GL_BLEND_COLOR, color);
            assertArrayEquals(new float[] {0.25F, 0.5F, 0.75F, 1F}, color.array());
            GlHooks.multiDrawArrays(12, IntBuffer.wrap(new int[] {0}), IntBuffer.wrap(new int[] {3}));
            assertEquals(GL11.GL_INVALID_ENUM, state.error);

            DisplayProxy.destroyDisplay();
            assertFalse(DisplayProxy.isCreated());
        } catch (Throwable t) {
            failure = t;
        }
    }

    @Test
    void displayIsCreatedThroughTheProxyAndHooksReachTheContext() throws Throwable {
        runGame("display");
    }

    static void vertices(String[] args) {
        try {
            DisplayProxy.createDisplay(new PixelFormat());
            DirectBufferBuilder sink = new DirectBufferBuilder();
            sink.func_181662_b(1, 2, 3).func_187315_a(0.5, 0.25).func_181666_a(1F, 0F, 0F, 1F).func_187314_a(1, 2).func_181675_d();
            sink.func_181662_b(-1, 0, 4).func_181669_b(0, 128, 255, 64).func_181675_d();
            assertEquals(14, sink.intBuffer.position());

            int id = BufferCommands.genBuffer();
            BufferCommands.bindBuffer(GL15.GL_ARRAY_BUFFER, id);
            BufferCommands.bufferDataBytes(GL15.GL_ARRAY_BUFFER, sink.byteBuffer, GL15.GL_STATIC_DRAW);
            IntBuffer read = IntBuffer.allocate(14);
            BufferCommands.getBufferSubData(GL15.GL_ARRAY_BUFFER, 0, read);
            ByteBuffer bytes = ByteBuffer.allocate(56).order(java.nio.ByteOrder.nativeOrder());
            bytes.asIntBuffer().put(read.array());
            assertEquals(2F, bytes.getFloat(4));
            assertEquals(0.25F, bytes.getFloat(20));
            assertEquals(-1F, bytes.getFloat(28));
            assertArrayEquals(new byte[] {(byte) 255, 0, 0, (byte) 255}, new byte[] {bytes.get(12), bytes.get(13), bytes.get(14), bytes.get(15)});
            assertArrayEquals(new byte[] {0, (byte) 128, (byte) 255, 64}, new byte[] {bytes.get(40), bytes.get(41), bytes.get(42), bytes.get(43)});
        } catch (Throwable t) {
            failure = t;
        }
    }

    @Test
    void verticesWrittenThroughTheSinkAreUploadedAndReadBack() throws Throwable {
        runGame("vertices");
    }

    static void chunkVertices(String[] args) {
        try {
            DisplayProxy.createDisplay(new PixelFormat());
            FastBufferBuilder builder = new FastBufferBuilder();
            builder.func_181662_b(1, 2, 3).func_181669_b(255, 128, 0, 255).func_187315_a(0.5, 0.25).func_187314_a(240, 15).func_181675_d();
            builder.func_181662_b(0.5, 0, 16).func_181666_a(0F, 0F, 1F, 1F).func_187315_a(1, 0).func_187314_a(0, 0).func_181675_d();
            assertEquals(2, builder.func_178989_h());
            ByteBuffer data = org.lwjgl.BufferUtils.createByteBuffer(builder.rawIndex * 4);
            data.asIntBuffer().put(builder.rawIntBuffer, 0, builder.rawIndex);
            BufferCommands.bindBuffer(GL15.GL_ARRAY_BUFFER, BufferCommands.genBuffer());
            BufferCommands.bufferDataBytes(GL15.GL_ARRAY_BUFFER, data, GL15.GL_STATIC_DRAW);
            IntBuffer read = IntBuffer.allocate(builder.rawIndex);
            BufferCommands.getBufferSubData(GL15.GL_ARRAY_BUFFER, 0, read);
            ByteBuffer b = ByteBuffer.allocate(read.capacity() * 4).order(java.nio.ByteOrder.nativeOrder());
            b.asIntBuffer().put(read.array());
            // the layout of the format in use: 28 bytes (floats) or 16 (position and texture shorts, light bytes)
            int stride = WorldEntityRenderer.vertexSize, color = WorldEntityRenderer.colorOffset, tex = WorldEntityRenderer.texOffset, light = WorldEntityRenderer.lightmapOffset;
            boolean wide = stride == 28;
            assertEquals(2F, wide ? b.getFloat(4) : b.getShort(2) / 1024F);
            assertEquals(16F, wide ? b.getFloat(stride + 8) : b.getShort(stride + 4) / 1024F);
            assertArrayEquals(new byte[] {-1, -128, 0, -1}, new byte[] {b.get(color), b.get(color + 1), b.get(color + 2), b.get(color + 3)});
            assertArrayEquals(new byte[] {0, 0, -1, -1}, new byte[] {b.get(stride + color), b.get(stride + color + 1), b.get(stride + color + 2), b.get(stride + color + 3)});
            assertEquals(0.25F, wide ? b.getFloat(tex + 4) : (b.getShort(tex + 2) & 0xFFFF) / 65535F, 1e-4);
            assertEquals(1F, wide ? b.getFloat(stride + tex) : (b.getShort(stride + tex) & 0xFFFF) / 65535F);
            assertEquals(240, wide ? b.getShort(light) : b.get(light) & 255);
            assertEquals(15, wide ? b.getShort(light + 2) : b.get(light + 1));
        } catch (Throwable t) {
            failure = t;
        }
    }

    @Test
    void chunkVerticesOfTheFastBuilderAreUploadedInTheirFormat() throws Throwable {
        runGame("chunkVertices");
    }

    private static ByteBuffer strings(Object... parts) {
        ByteBuffer b = ByteBuffer.allocate(256);
        for (Object part : parts) {
            if (part instanceof Integer) {
                b.putInt((Integer) part);
            } else if (part instanceof Float) {
                b.putFloat((Float) part);
            } else {
                byte[] s = ((String) part).getBytes(StandardCharsets.UTF_8);
                b.putInt(s.length).put(s);
            }
        }
        return b.flip();
    }

    private static ModelData model(String texture, int face, int x) {
        ModelData data = new ModelData();
        data.textureNames = new String[] {"all", "particle"};
        data.textureDefs = new String[] {texture, "#all"};
        data.ints = new int[30];
        data.ints[0] = 1;
        data.ints[1] = face | 3 << 3;
        data.ints[2] = x;
        return data;
    }

    @Test
    void variantBakesItsModelsIntoOneWithQuadsTransformsAndOverrides() {
        ModelContext context = new ModelContext();
        BlockStateBuffer holder = new BlockStateBuffer();
        holder.buffer = strings("facing=up", 2, "block/a", "block/b", "facing=down", 1, "block/c");
        context.states.put("stone", holder);
        ModelData a = model("blocks/stone", EnumFacing.UP.ordinal(), 7);
        // slot 1 (third person, right hand): translation and scale
        a.floats = new float[] {Float.intBitsToFloat(5 << 4), 1, 2, 3, 2, 2, 2};
        a.bytes = java.util.Arrays.copyOf(strings(19, "pulling", 0.5F, "item/bow_pulling").array(), 19 + 4 + 16);
        context.models.put("block/a", a);
        context.models.put("block/b", model("blocks/dirt", 6, 9));
        ModelRegistry.context.set(context);

        VariantModel variant = new VariantModel(holder, "stone#facing=up");
        assertEquals(Set.of(new ResourceLocation("block/a").toString(), "block/b"),
                Set.copyOf(variant.getDependencies().stream().map(Object::toString).toList()));
        assertEquals(Set.of("blocks/stone", "blocks/dirt"), Set.copyOf(variant.getTextures().stream().map(Object::toString).toList()));
        assertEquals(List.of(new ResourceLocation("item/bow_pulling").toString()),
                new FcModel(a, "block/a").getDependencies().stream().map(Object::toString).toList());

        IBakedModel baked = variant.bake(null, null, ModelLoader.defaultTextureGetter());
        assertTrue(baked instanceof CompositeBakedModel);
        List up = baked.func_188616_a(null, EnumFacing.UP, 0);
        assertEquals(1, up.size());
        assertEquals(7, ((BakedQuad) up.get(0)).vertexData[0]);
        assertEquals(2, ((BakedQuad) up.get(0)).tintIndex);
        assertEquals(9, ((BakedQuad) baked.func_188616_a(null, null, 0).get(0)).vertexData[0]);
        assertTrue(baked.func_188616_a(null, EnumFacing.DOWN, 0).isEmpty());
        Matrix4f m = (Matrix4f) baked.handlePerspective(TransformType.THIRD_PERSON_RIGHT_HAND).getRight();
        assertEquals(new Matrix4f(2, 0, 0, 1, 0, 2, 0, 2, 0, 0, 2, 3, 0, 0, 0, 1), m);
        assertEquals(1F, ((Matrix4f) baked.handlePerspective(TransformType.FIRST_PERSON_LEFT_HAND).getRight()).m00);
        assertNotNull(baked.func_188617_f());
        assertSame(BakedQuadModel.EMPTY, new VariantModel(holder, "dirt#facing=up").bake(null, null, null));
    }

    @Test
    void aTypesTransformIsReadFromItsSlotAndNoneHasNone() {
        // slot 7 (fixed): translation only
        BakedQuadModel baked = new BakedQuadModel(new int[0], false, false, true, false, null,
                new int[] {1 << 28, Float.floatToIntBits(1), Float.floatToIntBits(2), Float.floatToIntBits(3)}, null, null);
        assertEquals(new Matrix4f(1, 0, 0, 1, 0, 1, 0, 2, 0, 0, 1, 3, 0, 0, 0, 1), baked.handlePerspective(TransformType.FIXED).getRight());
        assertEquals(new Matrix4f(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1), baked.handlePerspective(TransformType.NONE).getRight());
    }

    @Test
    void aStoppedTaskLeavesTheRenderTasksAndItsSectionIsNoLongerDrawn(@TempDir Path dir) throws Exception {
        ChunkFontJobsTest.config(dir);
        ChunkBuffer buffer = new ChunkBuffer(1, 16, (byte) 0);
        ChunkRenderTask task = new ChunkRenderTask(buffer, 0, 0);
        task.chunk = new Chunk(new World(), 0, 0);
        TileEntity chest = new TileEntity();
        chest.pos = new BlockPos(1, 3, 1);
        task.chunk.func_177434_r().put(chest.pos, chest);
        task.run();
        assertEquals(1, ChunkAccessHelper.renderTileEntities(buffer, buffer.doubles, 0, 0F));
        task.stop();
        assertEquals(0, ChunkAccessHelper.renderTileEntities(buffer, buffer.doubles, 0, 0F));
    }

    @Test
    void unresolvedTextureBakesTheMissingModelAndWeightedGroupsPickByKey() {
        ModelData broken = model("#side", 0, 0);
        assertSame(BakedQuadModel.EMPTY, new FcModel(broken, "block/broken").bake(null, null, ModelLoader.defaultTextureGetter()));
        assertThrows(RuntimeException.class, () -> new FcModel(broken, "block/broken").getTextures());

        IBakedModel first = new FcModel(model("a", 1, 1), "a").bake(null, null, null);
        IBakedModel second = new FcModel(model("b", 1, 2), "b").bake(null, null, null);
        // one group of total weight 4: model 0 weighs 1, model 1 weighs 3
        CompositeBakedModel weighted = new CompositeBakedModel(new IBakedModel[] {first, second}, new long[] {4L << 32 | 2, 1L << 32, 3L << 32 | 1});
        assertEquals(1, ((BakedQuad) weighted.func_188616_a(null, EnumFacing.UP, 4).get(0)).vertexData[0]);
        assertEquals(2, ((BakedQuad) weighted.func_188616_a(null, EnumFacing.UP, 5).get(0)).vertexData[0]);
        assertTrue(new CompositeBakedModel(new IBakedModel[] {first}, new long[] {0L << 32 | 1, 0}).func_188616_a(null, EnumFacing.UP, 0).isEmpty());

        ObjectMap names = new ObjectMap();
        names.put("stone#normal", first);
        assertEquals(new ModelResourceLocation("stone#normal").toString(), new MapKeySet(names).iterator().next().toString());
    }
}
