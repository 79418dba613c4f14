package miteren;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL21;

/** The game's GL calls run as game code on MethodHandleThread; the test thread is the render thread. */
class GlCommandStreamTest {

    private static Throwable failure;

    /** Runs the game main through the launch entry: on MethodHandleThread, the render loop here, on a real context. */
    private static void runGame(String main) throws Throwable {
        assumeTrue(System.getenv("DISPLAY") != null && "amd64".equals(System.getProperty("os.arch")),
                "needs an X display and LWJGL 2's x86-64 natives");
        Display.setDisplayMode(new DisplayMode(64, 64));
        Display.create();
        failure = null;
        try {
            LaunchEntry.main(MethodHandles.lookup().findStatic(GlCommandStreamTest.class, main,
                    MethodType.methodType(void.class, String[].class)), new String[0]);
        } finally {
            Display.destroy();
        }
        if (failure != null) {
            throw failure;
        }
    }

    static void compileShaders(String[] args) {
        try {
            int broken = GL20Shaders.createShader(GL20.GL_FRAGMENT_SHADER);
            GL20Shaders.shaderSourceString(broken, "void main() { gl_FragColor = vec4(1.0) }");
            GL20Shaders.compileShader(broken);
            assertEquals(GL11.GL_FALSE, GL20Shaders.getShaderParameter(broken, GL20.GL_COMPILE_STATUS));
            assertFalse(GL20Shaders.getShaderInfoLog(broken, 1000).isEmpty());

            int shader = ShaderObjects.createShader(GL20.GL_FRAGMENT_SHADER);
            ShaderObjects.shaderSource(shader, "void main() { gl_FragColor = vec4(1.0); }");
            ShaderObjects.compileShader(shader);
            assertEquals(GL11.GL_TRUE, ShaderObjects.getObjectParameteri(shader, GL20.GL_COMPILE_STATUS));
        } catch (Throwable t) {
            failure = t;
        }
    }

    @Test
    void shaderIsCompiledAndItsInfoLogReadBack() throws Throwable {
        runGame("compileShaders");
    }

    static void fillBuffer(String[] args) {
        try {
            RenderState state = ContextManager.current();
            int id = BufferCommands.genBuffer();
            BufferCommands.bindBuffer(GL15.GL_ARRAY_BUFFER, id);
            assertEquals(id, ValueConverter.INT.query(state, GL15.GL_ARRAY_BUFFER_BINDING, null));
            BufferCommands.bufferDataFloats(GL15.GL_ARRAY_BUFFER, FloatBuffer.wrap(new float[] {1, 2, 3, 4}), GL15.GL_STATIC_DRAW);
            BufferCommands.bufferSubData(GL15.GL_ARRAY_BUFFER, 8, GlBuffers.createByteBuffer(4).putFloat(0, 9));
            IntBuffer read = IntBuffer.allocate(3);
            BufferCommands.getBufferSubData(GL15.GL_ARRAY_BUFFER, 4, read);
            int[] bits = {Float.floatToIntBits(2), Float.floatToIntBits(9), Float.floatToIntBits(4)};
            assertArrayEquals(bits, read.array());
            assertEquals(GL11.GL_NO_ERROR, state.error);
        } catch (Throwable t) {
            failure = t;
        }
    }

    @Test
    void bufferIsFilledAndReadBack() throws Throwable {
        runGame("fillBuffer");
    }

    @Test
    void refusedCallSetsTheFirstErrorAndSendsNothing() {
        MethodHandleThread.current = new MethodHandleThread(null, null);
        RenderState state = ContextManager.current();
        BufferCommands.bufferSubData(GL21.GL_PIXEL_PACK_BUFFER, 0, ByteBuffer.allocate(4));
        assertEquals(GL11.GL_INVALID_OPERATION, state.error);
        RangeElementsCommand.drawRangeElements(12, 0, 3, 4, GL11.GL_UNSIGNED_INT, 0);
        assertEquals(GL11.GL_INVALID_OPERATION, state.error);
        state.error = GL11.GL_NO_ERROR;
        RangeElementsCommand.drawRangeElements(GL11.GL_TRIANGLES, 3, 0, 4, GL11.GL_UNSIGNED_INT, 0);
        assertEquals(GL11.GL_INVALID_VALUE, state.error);
        assertTrue(ContextManager.queue.isEmpty());
    }
}
