/*
 * Static wrappers that forward to LWJGL BufferUtils to allocate direct NIO buffers in native byte
 * order; each capacity counts elements of the buffer's type, so createIntBuffer(16) is backed by
 * 64 bytes.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;

@Instrumented
public class GlBuffers {

    public static ByteBuffer createByteBuffer(int capacity) {
        return BufferUtils.createByteBuffer(capacity);
    }

    public static DoubleBuffer createDoubleBuffer(int capacity) {
        return BufferUtils.createDoubleBuffer(capacity);
    }

    public static FloatBuffer createFloatBuffer(int capacity) {
        return BufferUtils.createFloatBuffer(capacity);
    }

    public static IntBuffer createIntBuffer(int capacity) {
        return BufferUtils.createIntBuffer(capacity);
    }
}
