package miteren;

import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.ARBShaderObjects;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.PixelFormat;

/**
 * The GL command stream. The game thread does not call LWJGL: it encodes each call as a GLCommand
 * with its arguments into its RenderState's CommandBuffer, and the render thread, which owns the
 * GL context, executes the commands in order in run. A command whose result is awaited is sent by
 * submit, which appends the key of a future that the render thread completes.
 */
public final class ContextManager {

    static final LinkedBlockingQueue<ByteBuffer> queue = new LinkedBlockingQueue<>();

    /** Set on the opcode of a command that ends with the key of its result. */
    private static final int RESULT = Integer.MIN_VALUE;

    private static final Map<Integer, BlockingFuture> results = new ConcurrentHashMap<>();
    private static final AtomicInteger keys = new AtomicInteger();
    private static volatile GlInfo info;

    private ContextManager() {
    }

    /** The state of the game thread, which runs on MethodHandleThread. */
    public static RenderState current() {
        return MethodHandleThread.current.state;
    }

    /** The profile of the created display, null while there is none. */
    public static GlInfo info() {
        return info;
    }

    public static void setInfo(GlInfo profile) {
        info = profile;
    }

    /** Binds the state to the created context. */
    public static void bind(RenderState state) {
        state.capabilities = info.capabilities;
    }

    /** Starts a command: writes its opcode and returns the buffer for size bytes of arguments. */
    public static ByteBuffer begin(CommandBuffer commands, GLCommand command, int size) {
        return commands.reserve(size).putInt(command.ordinal());
    }

    public static void send(CommandBuffer commands, GLCommand command) {
        begin(commands, command, 0);
        CommandBuffer.commit(commands);
    }

    public static void sendBoolean(CommandBuffer commands, GLCommand command, boolean value) {
        begin(commands, command, 1).put((byte) (value ? 1 : 0));
        CommandBuffer.commit(commands);
    }

    public static void sendInt(CommandBuffer commands, GLCommand command, int value) {
        begin(commands, command, 4).putInt(value);
        CommandBuffer.commit(commands);
    }

    public static void sendIntPair(CommandBuffer commands, GLCommand command, int first, int second) {
        begin(commands, command, 8).putInt(first).putInt(second);
        CommandBuffer.commit(commands);
    }

    public static void sendFloat4(CommandBuffer commands, GLCommand command, float a, float b, float c, float d) {
        begin(commands, command, 16).putFloat(a).putFloat(b).putFloat(c).putFloat(d);
        CommandBuffer.commit(commands);
    }

    public static void sendInt4(CommandBuffer commands, GLCommand command, int a, int b, int c, int d) {
        begin(commands, command, 16).putInt(a).putInt(b).putInt(c).putInt(d);
        CommandBuffer.commit(commands);
    }

    /** Sends the command begun on commands and returns the future of its result. */
    public static BlockingFuture submit(CommandBuffer commands) {
        BlockingFuture result = new BlockingFuture();
        int key = keys.incrementAndGet();
        results.put(key, result);
        ByteBuffer buffer = commands.buffer;
        buffer.putInt(0, buffer.getInt(0) | RESULT).putInt(key);
        CommandBuffer.commit(commands);
        return result;
    }

    /** Waits for a result; a failure of the command is thrown again, unchecked. */
    public static Object awaitResult(Future result) {
        try {
            return result.get();
        } catch (ExecutionException x) {
            throw x.getCause() instanceof RuntimeException ? (RuntimeException) x.getCause() : new RuntimeException(x.getCause());
        } catch (InterruptedException x) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(x);
        }
    }

    /**
     * Sets a GL error found by a call on the game thread, which then sends nothing. As in GL, the
     * first error is kept until it is read; each is logged.
     */
    public static void setError(RenderState state, int error, String format, Object... args) {
        if (state.error == GL11.GL_NO_ERROR) {
            state.error = error;
        }
        AsmUtil.warn(ResourceCategory.LWJGL, "%s: %s", GlErrors.errorString(error), String.format(format, args));
    }

    /** Marks the shadow state as synced with the context before its first draw. */
    public static void syncState(RenderState state, boolean force) {
        state.synced = 1;
    }

    /** The highest texture unit with an enabled client state, -1 when none has. */
    public static int maxTextureUnit(RenderState state) {
        int unit = state.textureUnits.length - 1;
        while (unit >= 0 && state.textureUnits[unit].clientStates.size == 0) {
            unit--;
        }
        return unit;
    }

    /**
     * The render loop, on the thread that owns the GL context: executes the queued commands in
     * order until the game thread has ended and the queue is empty.
     */
    public static void run(Thread game) throws InterruptedException {
        while (game.isAlive() || !queue.isEmpty()) {
            ByteBuffer command = queue.poll(50, TimeUnit.MILLISECONDS);
            if (command != null) {
                execute(command);
            }
        }
    }

    static void execute(ByteBuffer command) {
        int opcode = command.getInt();
        BlockingFuture result = null;
        if ((opcode & RESULT) != 0) {
            result = results.remove(command.getInt(command.limit() - 4));
            command.limit(command.limit() - 4);
        }
        GLCommand op = GLCommand.VALUES[opcode & ~RESULT];
        try {
            Object value = run(op, command);
            if (result != null) {
                result.complete(value);
            }
        } catch (Throwable t) {
            if (result != null) {
                result.completeExceptionally(t);
            } else {
                AsmUtil.error(ResourceCategory.LWJGL, op + " failed", t);
            }
        }
    }

    private static Object run(GLCommand op, ByteBuffer b) throws LWJGLException {
        switch (op) {
            case ARB_SHADER_OBJECTS_ATTACH_OBJECT_ARB: ARBShaderObjects.glAttachObjectARB(b.getInt(), b.getInt()); break;
            case ARB_SHADER_OBJECTS_COMPILE_SHADER_ARB: ARBShaderObjects.glCompileShaderARB(b.getInt()); break;
            case ARB_SHADER_OBJECTS_CREATE_PROGRAM_OBJECT_ARB: return ARBShaderObjects.glCreateProgramObjectARB();
            case ARB_SHADER_OBJECTS_CREATE_SHADER_OBJECT_ARB: return ARBShaderObjects.glCreateShaderObjectARB(b.getInt());
            case ARB_SHADER_OBJECTS_DELETE_OBJECT_ARB: ARBShaderObjects.glDeleteObjectARB(b.getInt()); break;
            case ARB_SHADER_OBJECTS_DETACH_OBJECT_ARB: ARBShaderObjects.glDetachObjectARB(b.getInt(), b.getInt()); break;
            case ARB_SHADER_OBJECTS_GET_INFO_LOG_ARB: return ARBShaderObjects.glGetInfoLogARB(b.getInt(), b.getInt());
            case ARB_SHADER_OBJECTS_GET_OBJECT_PARAMETER_I_ARB: return ARBShaderObjects.glGetObjectParameteriARB(b.getInt(), b.getInt());
            case ARB_SHADER_OBJECTS_GET_UNIFORM_LOCATION_ARB: return ARBShaderObjects.glGetUniformLocationARB(b.getInt(), chars(b));
            case ARB_SHADER_OBJECTS_LINK_PROGRAM_ARB: ARBShaderObjects.glLinkProgramARB(b.getInt()); break;
            case ARB_SHADER_OBJECTS_SHADER_SOURCE_ARB: ARBShaderObjects.glShaderSourceARB(b.getInt(), bytes(b, b.getInt())); break;
            case ARB_SHADER_OBJECTS_UNIFORM_1_F_ARB: ARBShaderObjects.glUniform1fARB(b.getInt(), b.getFloat()); break;
            case ARB_SHADER_OBJECTS_UNIFORM_1_I_ARB: ARBShaderObjects.glUniform1iARB(b.getInt(), b.getInt()); break;
            case ARB_SHADER_OBJECTS_USE_PROGRAM_OBJECT_ARB: ARBShaderObjects.glUseProgramObjectARB(b.getInt()); break;
            case ARB_SHADER_OBJECTS_VALIDATE_PROGRAM_ARB: ARBShaderObjects.glValidateProgramARB(b.getInt()); break;
            case DISPLAY_CREATE:
                Display.create(new PixelFormat(b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt(),
                        b.getInt(), b.getInt(), b.get() != 0, b.get() != 0).withSRGB(b.get() != 0));
                GlInfo created = new GlInfo();
                frameState(created.display);
                return created;
            case DISPLAY_DESTROY: Display.destroy(); break;
            case DISPLAY_GET_AVAILABLE_DISPLAY_MODES: return Display.getAvailableDisplayModes();
            case DISPLAY_PROCESS_MESSAGES: Display.processMessages(); break;
            case DISPLAY_SET_DISPLAY_MODE: {
                // DisplayMode(width, height) is its only public constructor, so a mode with the
                // other fields is one of the available modes.
                DisplayMode mode = new DisplayMode(b.getInt(), b.getInt());
                int bits = b.getInt(), frequency = b.getInt();
                boolean fullscreen = b.get() != 0;
                for (DisplayMode available : Display.getAvailableDisplayModes()) {
                    if (available.getWidth() == mode.getWidth() && available.getHeight() == mode.getHeight()
                            && available.getBitsPerPixel() == bits && available.getFrequency() == frequency
                            && available.isFullscreenCapable() == fullscreen) {
                        mode = available;
                    }
                }
                Display.setDisplayMode(mode);
                break;
            }
            case DISPLAY_SET_FULLSCREEN: Display.setFullscreen(b.get() != 0); break;
            case DISPLAY_SET_ICON: {
                ByteBuffer[] icons = new ByteBuffer[b.getInt()];
                for (int i = 0; i < icons.length; i++) {
                    icons[i] = bytes(b, b.getInt());
                }
                return Display.setIcon(icons);
            }
            case DISPLAY_SET_RESIZABLE: Display.setResizable(b.get() != 0); break;
            case DISPLAY_SET_TITLE: Display.setTitle(chars(b)); break;
            case DISPLAY_SET_VSYNC_ENABLED: Display.setVSyncEnabled(b.get() != 0); break;
            case DISPLAY_SYNC: Display.sync(b.getInt()); break;
            case DISPLAY_UPDATE: Display.update(); break;
            case DISPLAY_UPDATE_FRAMESTATE: frameState(info.display); break;
            case GL11_GET_BOOLEAN: return GL11.glGetBoolean(b.getInt());
            case GL11_GET_DOUBLE_ARRAY: {
                DoubleBuffer values = BufferUtils.createDoubleBuffer(16);
                GL11.glGetDouble(b.getInt(), values);
                return values.limit(b.getInt());
            }
            case GL11_GET_FLOAT_ARRAY: {
                FloatBuffer values = BufferUtils.createFloatBuffer(16);
                GL11.glGetFloat(b.getInt(), values);
                return values.limit(b.getInt());
            }
            case GL11_GET_INTEGER: return GL11.glGetInteger(b.getInt());
            case GL12_DRAW_RANGE_ELEMENTS: GL12.glDrawRangeElements(b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getLong()); break;
            case GL14_BLEND_COLOR: GL14.glBlendColor(b.getFloat(), b.getFloat(), b.getFloat(), b.getFloat()); break;
            case GL14_BLEND_EQUATION: GL14.glBlendEquation(b.getInt()); break;
            case GL14_BLEND_FUNC_SEPARATE: GL14.glBlendFuncSeparate(b.getInt(), b.getInt(), b.getInt(), b.getInt()); break;
            case GL14_MULTI_DRAW_ARRAYS: {
                int mode = b.getInt(), count = b.getInt();
                IntBuffer firsts = ints(b, count);
                GL14.glMultiDrawArrays(mode, firsts, ints(b, count));
                break;
            }
            case GL15_BIND_BUFFER: GL15.glBindBuffer(b.getInt(), b.getInt()); break;
            case GL15_BUFFER_DATA: GL15.glBufferData(b.getInt(), b.getLong(), b.getInt()); break;
            case GL15_BUFFER_DATA_B: {
                int target = b.getInt(), usage = b.getInt();
                GL15.glBufferData(target, bytes(b, b.getInt()), usage);
                break;
            }
            case GL15_BUFFER_SUB_DATA: GL15.glBufferSubData(b.getInt(), b.getLong(), bytes(b, b.getInt())); break;
            case GL15_DELETE_BUFFERS: GL15.glDeleteBuffers(b.getInt()); break;
            case GL15_GEN_BUFFERS: return GL15.glGenBuffers();
            case GL15_GEN_BUFFERS_ARRAY: {
                IntBuffer ids = BufferUtils.createIntBuffer(b.getInt());
                GL15.glGenBuffers(ids);
                return ids;
            }
            case GL15_GET_BUFFER_SUB_DATA_I: {
                int target = b.getInt();
                long offset = b.getLong();
                IntBuffer data = BufferUtils.createIntBuffer(b.getInt());
                GL15.glGetBufferSubData(target, offset, data);
                return data;
            }
            case GL20_ATTACH_SHADER: GL20.glAttachShader(b.getInt(), b.getInt()); break;
            case GL20_COMPILE_SHADER: GL20.glCompileShader(b.getInt()); break;
            case GL20_CREATE_PROGRAM: return GL20.glCreateProgram();
            case GL20_CREATE_SHADER: return GL20.glCreateShader(b.getInt());
            case GL20_DELETE_PROGRAM: GL20.glDeleteProgram(b.getInt()); break;
            case GL20_DELETE_SHADER: GL20.glDeleteShader(b.getInt()); break;
            case GL20_DETACH_SHADER: GL20.glDetachShader(b.getInt(), b.getInt()); break;
            case GL20_GET_ATTRIB_LOCATION: return GL20.glGetAttribLocation(b.getInt(), chars(b));
            case GL20_GET_PROGRAM_I: return GL20.glGetProgrami(b.getInt(), b.getInt());
            case GL20_GET_PROGRAM_INFO_LOG: return GL20.glGetProgramInfoLog(b.getInt(), b.getInt());
            case GL20_GET_SHADER_I: return GL20.glGetShaderi(b.getInt(), b.getInt());
            case GL20_GET_SHADER_INFO_LOG: return GL20.glGetShaderInfoLog(b.getInt(), b.getInt());
            case GL20_GET_UNIFORM_LOCATION: return GL20.glGetUniformLocation(b.getInt(), chars(b));
            case GL20_LINK_PROGRAM: GL20.glLinkProgram(b.getInt()); break;
            case GL20_SHADER_SOURCE: GL20.glShaderSource(b.getInt(), bytes(b, b.getInt())); break;
            case GL20_UNIFORM_1_F: GL20.glUniform1f(b.getInt(), b.getFloat()); break;
            case GL20_UNIFORM_1_I: GL20.glUniform1i(b.getInt(), b.getInt()); break;
            case GL20_USE_PROGRAM: GL20.glUseProgram(b.getInt()); break;
        }
        return null;
    }

    /** Reads the display state that the DisplayProxy getters return until the next frame. */
    private static void frameState(RenderSettings display) {
        display.width = Display.getWidth();
        display.height = Display.getHeight();
        display.frequency = Display.getDisplayMode().getFrequency();
        display.decorated = !LwjglPlatform.getPrivilegedBoolean("org.lwjgl.opengl.Window.undecorated");
        display.closeRequested = Display.isCloseRequested();
        display.visible = Display.isVisible();
    }

    /** The next length bytes, copied to a direct buffer as LWJGL takes them. */
    private static ByteBuffer bytes(ByteBuffer b, int length) {
        ByteBuffer copy = BufferUtils.createByteBuffer(length).put(b.slice().limit(length)).flip();
        b.position(b.position() + length);
        return copy;
    }

    private static IntBuffer ints(ByteBuffer b, int count) {
        IntBuffer values = BufferUtils.createIntBuffer(count);
        while (values.hasRemaining()) {
            values.put(b.getInt());
        }
        return values.flip();
    }

    /** A char count, then the chars. */
    private static String chars(ByteBuffer b) {
        char[] chars = new char[b.getInt()];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = b.getChar();
        }
        return new String(chars);
    }
}
