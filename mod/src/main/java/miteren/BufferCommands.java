package miteren;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL21;

@Instrumented
public class BufferCommands {

    public static void deleteBuffers(int n) {
        var state = ContextManager.current();
        if (state.beginMode != -1) {
            ContextManager.setError(state, GL11.GL_INVALID_OPERATION,
                    "glDeleteBuffers within glBegin..glEnd");
            return;
        }
        if (n < 0) {
            ContextManager.setError(state, GL11.GL_INVALID_VALUE, "invalid buffer for glDeleteBuffers: %d", n);
            return;
        }
        // Id 0 and ids missing from knownBuffers are only logged, with nothing unbound or sent. A
        // successful removal untracks the id.
        if (n == 0 || !AsmUtil.removeValue(state.knownBuffers, n)) {
            AsmUtil.warn(ResourceCategory.LWJGL, "Requested to delete unknown VBO: %d", n);
            return;
        }
        // Every slot still holding the deleted id falls back to 0, so later bound checks treat it
        // as unbound.
        if (state.arrayBufferBinding == n) {
            state.arrayBufferBinding = 0;
        }
        if (state.vertexArrayBuffer == n) {
            state.vertexArrayBuffer = 0;
        }
        if (state.colorArrayBuffer == n) {
            state.colorArrayBuffer = 0;
        }
        if (state.normalArrayBuffer == n) {
            state.normalArrayBuffer = 0;
        }
        if (state.elementArrayBufferBinding == n) {
            state.elementArrayBufferBinding = 0;
        }
        if (state.pixelPackBufferBinding == n) {
            state.pixelPackBufferBinding = 0;
        }
        if (state.pixelUnpackBufferBinding == n) {
            state.pixelUnpackBufferBinding = 0;
        }
        // Sent only after the local slots are cleared.
        ContextManager.sendInt(state.gl, GLCommand.GL15_DELETE_BUFFERS, n);
    }

    public static void bufferDataFloats(int target, FloatBuffer data, int usage) {
        var state = ContextManager.current();
        if (!isUsageValid(state, target, usage)) {
            return;
        }
        // i counts floats and the payload is i << 2 bytes. For example, 10 floats give 40 bytes,
        // plus 12 for target, usage and length.
        int i = data.remaining();
        var holder = state.gl;
        {
            var bb = ContextManager.begin(holder, GLCommand.GL15_BUFFER_DATA_B, 12 + (i << 2));
            bb.putInt(target);
            bb.putInt(usage);
            bb.putInt(i << 2);
            // get() advances data, so the original position is restored and the caller's buffer
            // looks unread.
            i = data.position();
            for (int j = data.remaining(); j-- > 0; ) {
                bb.putFloat(data.get());
            }
            data.position(i);
        }
        CommandBuffer.commit(holder);
    }

    public static void bufferSubData(int target, long offset, ByteBuffer data) {
        var state = ContextManager.current();
        if (state.beginMode != -1) {
            ContextManager.setError(state, GL11.GL_INVALID_OPERATION,
                    "glBufferSubData within glBegin..glEnd");
            return;
        }
        if (offset < 0) {
            ContextManager.setError(state, GL11.GL_INVALID_VALUE, "negative offset for glBufferSubData: %d", offset);
            return;
        }
        if (!isTargetBound(state, target, "glBufferSubData")) {
            return;
        }
        var holder = state.gl;
        {
            // The 16-byte header is int target, long offset and int length, followed by the bytes.
            var bb = ContextManager.begin(holder, GLCommand.GL15_BUFFER_SUB_DATA, 16 + data.remaining());
            bb.putInt(target);
            bb.putLong(offset);
            var i = data.position();
            // The length must be written before put(data), which drains remaining() to zero.
            bb.putInt(data.remaining());
            bb.put(data);
            // The caller's position is restored so the buffer is not consumed.
            data.position(i);
        }
        CommandBuffer.commit(holder);
    }

    public static void bufferData(int target, long size, int usage) {
        var state = ContextManager.current();
        if (!isUsageValid(state, target, usage)) {
            return;
        }
        var holder = state.gl;
        {
            // No payload; 4 + 8 + 4 = 16 bytes.
            var bb = ContextManager.begin(holder, GLCommand.GL15_BUFFER_DATA, 16);
            bb.putInt(target);
            bb.putLong(size);
            bb.putInt(usage);
        }
        CommandBuffer.commit(holder);
    }

    public static void genBuffers(IntBuffer ids) {
        var state = ContextManager.current();
        if (state.beginMode != -1) {
            ContextManager.setError(state, GL11.GL_INVALID_OPERATION,
                    "glGenBuffers within glBegin..glEnd");
            return;
        }
        var holder = state.gl;
        // The id count is sent, then submit and awaitResult block until the generated ids return.
        ContextManager.begin(holder, GLCommand.GL15_GEN_BUFFERS_ARRAY, 8).putInt(ids.remaining());
        int i = ids.position();
        // put advances ids. Once the position is restored, every id from position to limit is
        // tracked in knownBuffers.
        ids.put((IntBuffer) ContextManager.awaitResult(ContextManager.submit(holder)));
        ids.position(i);
        i = ids.position();
        int limit = ids.limit();
        for (; i < limit; ++i) {
            AsmUtil.addValue(state.knownBuffers, ids.get(i));
        }
    }

    public static int genBuffer() {
        var state = ContextManager.current();
        if (state.beginMode != -1) {
            ContextManager.setError(state, GL11.GL_INVALID_OPERATION,
                    "glGenBuffers within glBegin..glEnd");
            return 0;
        }
        var holder = state.gl;
        ContextManager.begin(holder, GLCommand.GL15_GEN_BUFFERS, 4);
        // Waits for the single generated id, then tracks it.
        int id = (int) ContextManager.awaitResult(ContextManager.submit(holder));
        AsmUtil.addValue(state.knownBuffers, id);
        return id;
    }

    public static void bufferDataBytes(int target, ByteBuffer data, int usage) {
        var state = ContextManager.current();
        if (!isUsageValid(state, target, usage)) {
            return;
        }
        var holder = state.gl;
        {
            // The 12-byte header is target, usage and byte length.
            var bb = ContextManager.begin(holder, GLCommand.GL15_BUFFER_DATA_B, 12 + data.remaining());
            bb.putInt(target);
            bb.putInt(usage);
            bb.putInt(data.remaining());
            int i = data.position();
            bb.put(data);
            data.position(i);
        }
        CommandBuffer.commit(holder);
    }

    /**
     * Maps each target to its state slot. Unknown targets give GL_INVALID_ENUM and a 0 slot gives
     * GL_INVALID_OPERATION.
     */
    private static boolean isTargetBound(RenderState state, int target, String funcName) {
        int buffer;
        switch (target) {
            case GL15.GL_ARRAY_BUFFER:
                buffer = state.arrayBufferBinding;
                break;
            case GL15.GL_ELEMENT_ARRAY_BUFFER:
                buffer = state.elementArrayBufferBinding;
                break;
            case GL21.GL_PIXEL_PACK_BUFFER:
                buffer = state.pixelPackBufferBinding;
                break;
            case GL21.GL_PIXEL_UNPACK_BUFFER:
                buffer = state.pixelUnpackBufferBinding;
                break;
            default:
                ContextManager.setError(state, GL11.GL_INVALID_ENUM,
                        "invalid target for glBuffer*Data: %d", target);
                return false;
        }
        if (buffer == 0) {
            ContextManager.setError(state, GL11.GL_INVALID_OPERATION,
                    "unbound target for %s", funcName);
            return false;
        }
        return true;
    }

    public static void bindBuffer(int target, int buffer) {
        var state = ContextManager.current();
        if (state.beginMode != -1) {
            ContextManager.setError(state, GL11.GL_INVALID_OPERATION,
                    "glBindBuffer within glBegin..glEnd");
            return;
        }
        switch (target) {
            case GL15.GL_ARRAY_BUFFER:
                state.arrayBufferBinding = buffer;
                break;
            case GL15.GL_ELEMENT_ARRAY_BUFFER:
                // While vertexArrayBinding is nonzero the element-array slot keeps its value, but the bind
                // command is still sent.
                if (state.vertexArrayBinding == 0) {
                    state.elementArrayBufferBinding = buffer;
                }
                break;
            case GL21.GL_PIXEL_PACK_BUFFER:
                state.pixelPackBufferBinding = buffer;
                break;
            case GL21.GL_PIXEL_UNPACK_BUFFER:
                state.pixelUnpackBufferBinding = buffer;
                break;
            default:
                ContextManager.setError(state, GL11.GL_INVALID_ENUM,
                        "invalid target for glBindBuffer: %d", target);
                return;
        }
        // A true result from addValue is logged as an unknown VBO; the bind still proceeds.
        if (buffer != 0 && AsmUtil.addValue(state.knownBuffers, buffer)) {
            AsmUtil.warn(ResourceCategory.LWJGL, "Binding unknown VBO: %d (disallowed in core profile)", buffer);
        }
        ContextManager.sendIntPair(state.gl, GLCommand.GL15_BIND_BUFFER, target, buffer);
    }

    /**
     * Shared check for the glBufferData variants. In order: outside glBegin..glEnd, one of nine
     * usages, and a bound target.
     */
    private static boolean isUsageValid(RenderState state, int target, int usage) {
        if (state.beginMode != -1) {
            ContextManager.setError(state, GL11.GL_INVALID_OPERATION,
                    "glBufferData within glBegin..glEnd");
            return false;
        }
        switch (usage) {
            case GL15.GL_STREAM_DRAW:
            case GL15.GL_STREAM_READ:
            case GL15.GL_STREAM_COPY:
            case GL15.GL_STATIC_DRAW:
            case GL15.GL_STATIC_READ:
            case GL15.GL_STATIC_COPY:
            case GL15.GL_DYNAMIC_DRAW:
            case GL15.GL_DYNAMIC_READ:
            case GL15.GL_DYNAMIC_COPY:
                return isTargetBound(state, target, "glBufferData");
            default:
                ContextManager.setError(state, GL11.GL_INVALID_ENUM,
                        "invalid usage for glBufferData: %d", usage);
                return false;
        }
    }

    public static void getBufferSubData(int target, long offset, IntBuffer inArr) {
        var state = ContextManager.current();
        if (state.beginMode != -1) {
            ContextManager.setError(state, GL11.GL_INVALID_OPERATION,
                    "glGetBufferSubData within glBegin..glEnd");
            return;
        }
        if (offset < 0) {
            ContextManager.setError(state, GL11.GL_INVALID_VALUE, "negative offset for glGetBufferSubData: %d", offset);
            return;
        }
        if (!isTargetBound(state, target, "glGetBufferSubData")) {
            return;
        }
        var holder = state.gl;
        {
            // The header is int target, long offset and int count of ints requested.
            var bb = ContextManager.begin(holder, GLCommand.GL15_GET_BUFFER_SUB_DATA_I, 16 + inArr.remaining());
            bb.putInt(target);
            bb.putLong(offset);
            bb.putInt(inArr.remaining());
            var i = inArr.position();
            // Blocks for the read-back, then restores the caller's buffer position.
            inArr.put((IntBuffer) ContextManager.awaitResult(ContextManager.submit(holder)));
            inArr.position(i);
        }
    }

}
