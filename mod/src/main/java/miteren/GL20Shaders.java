/*
 * Encodes OpenGL 2.0 shader and program calls as byte commands on the CommandBuffer of
 * ContextManager.current(). Every hand-built command follows one order: begin opens it with a byte
 * size, the method writes its fields in a fixed order, then submit or commit finishes it. Commands
 * carrying one or two ints go through sendInt and sendIntPair instead. Text travels either as
 * UTF-16 chars after a char count or as raw bytes after a byte count.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Each call encodes a command into the current context's CommandBuffer. Calls that return a value
 * submit and block in awaitResult; the others post or commit without waiting.
 */
@Instrumented
public class GL20Shaders {

    /**
     * Program comes first, then shader, the same order detachShader uses.
     */
    public static void attachShader(int program, int shader) {
        ContextManager.sendIntPair(ContextManager.current().gl, GLCommand.GL20_ATTACH_SHADER, program, shader);
    }

    public static void compileShader(int shader) {
        ContextManager.sendInt(ContextManager.current().gl, GLCommand.GL20_COMPILE_SHADER, shader);
    }

    /**
     * Reserves 4 bytes but writes none. Every method here that waits for a result reserves 4 bytes
     * beyond what it writes, while the committed ones reserve exactly what they write.
     */
    public static int createProgram() {
        CommandBuffer gl = ContextManager.current().gl;
        ContextManager.begin(gl, GLCommand.GL20_CREATE_PROGRAM, 4);
        // The Integer cast is unboxed for the int return, so a null result throws
        // NullPointerException and a non-Integer one throws ClassCastException.
        return (Integer)ContextManager.awaitResult(ContextManager.submit(gl));
    }

    public static int createShader(int type) {
        CommandBuffer gl = ContextManager.current().gl;
        // The 8 bytes are the 4-byte type plus the extra 4 that result-returning calls reserve.
        ContextManager.begin(gl, GLCommand.GL20_CREATE_SHADER, 8).putInt(type);
        return (Integer)ContextManager.awaitResult(ContextManager.submit(gl));
    }

    public static void deleteProgram(int program) {
        ContextManager.sendInt(ContextManager.current().gl, GLCommand.GL20_DELETE_PROGRAM, program);
    }

    public static void deleteShader(int shader) {
        ContextManager.sendInt(ContextManager.current().gl, GLCommand.GL20_DELETE_SHADER, shader);
    }

    public static void detachShader(int program, int shader) {
        ContextManager.sendIntPair(ContextManager.current().gl, GLCommand.GL20_DETACH_SHADER, program, shader);
    }

    /**
     * The name is sent as a char count followed by UTF-16 chars of two bytes each. A 5-char name
     * reserves 8 + 10 + 4 = 22 bytes.
     */
    public static int getAttribLocation(int program, CharSequence name) {
        RenderState state = ContextManager.current();
        int length = name.length();
        CommandBuffer gl = state.gl;
        ByteBuffer byteBuffer = ContextManager.begin(gl, GLCommand.GL20_GET_ATTRIB_LOCATION, 8 + (length << 1) + 4);
        byteBuffer.putInt(program);
        byteBuffer.putInt(length);

        for(int i = 0; i < length; ++i) {
            byteBuffer.putChar(name.charAt(i));
        }

        return (Integer)ContextManager.awaitResult(ContextManager.submit(gl));
    }

    /**
     * The 12 bytes are program and maxLength, 4 each, plus the extra 4. A null reply passes
     * through the String cast as null.
     */
    public static String getProgramInfoLog(int program, int maxLength) {
        CommandBuffer gl = ContextManager.current().gl;
        ByteBuffer byteBuffer = ContextManager.begin(gl, GLCommand.GL20_GET_PROGRAM_INFO_LOG, 12);
        byteBuffer.putInt(program);
        byteBuffer.putInt(maxLength);
        return (String)ContextManager.awaitResult(ContextManager.submit(gl));
    }

    /**
     * Uses the same 12-byte layout as the info-log calls, with the parameter in place of
     * maxLength.
     */
    public static int getProgramParameter(int program, int parameter) {
        CommandBuffer gl = ContextManager.current().gl;
        ByteBuffer byteBuffer = ContextManager.begin(gl, GLCommand.GL20_GET_PROGRAM_I, 12);
        byteBuffer.putInt(program);
        byteBuffer.putInt(parameter);
        return (Integer)ContextManager.awaitResult(ContextManager.submit(gl));
    }

    public static String getShaderInfoLog(int shader, int maxLength) {
        CommandBuffer gl = ContextManager.current().gl;
        ByteBuffer byteBuffer = ContextManager.begin(gl, GLCommand.GL20_GET_SHADER_INFO_LOG, 12);
        byteBuffer.putInt(shader);
        byteBuffer.putInt(maxLength);
        return (String)ContextManager.awaitResult(ContextManager.submit(gl));
    }

    /**
     * Mirrors getProgramParameter, with a shader id in place of the program.
     */
    public static int getShaderParameter(int shader, int parameter) {
        CommandBuffer gl = ContextManager.current().gl;
        ByteBuffer byteBuffer = ContextManager.begin(gl, GLCommand.GL20_GET_SHADER_I, 12);
        byteBuffer.putInt(shader);
        byteBuffer.putInt(parameter);
        return (Integer)ContextManager.awaitResult(ContextManager.submit(gl));
    }

    /**
     * Same layout as getAttribLocation: program, char count, then the chars.
     */
    public static int getUniformLocation(int program, CharSequence name) {
        // name.length() counts UTF-16 units, so a character outside the Basic Multilingual Plane
        // is sent as two chars and adds 4 bytes to the reservation.
        RenderState state = ContextManager.current();
        int length = name.length();
        CommandBuffer gl = state.gl;
        ByteBuffer byteBuffer = ContextManager.begin(gl, GLCommand.GL20_GET_UNIFORM_LOCATION, 8 + (length << 1) + 4);
        byteBuffer.putInt(program);
        byteBuffer.putInt(length);

        for(int i = 0; i < length; ++i) {
            byteBuffer.putChar(name.charAt(i));
        }

        return (Integer)ContextManager.awaitResult(ContextManager.submit(gl));
    }

    public static void linkProgram(int program) {
        ContextManager.sendInt(ContextManager.current().gl, GLCommand.GL20_LINK_PROGRAM, program);
    }

    /**
     * The payload is the location, then the float; it is committed without waiting for a result.
     */
    public static void setUniform1f(int location, float value) {
        CommandBuffer gl = ContextManager.current().gl;
        ByteBuffer byteBuffer = ContextManager.begin(gl, GLCommand.GL20_UNIFORM_1_F, 8);
        byteBuffer.putInt(location);
        byteBuffer.putFloat(value);
        CommandBuffer.commit(gl);
    }

    /**
     * Location goes first and value second, the same order as the setUniform1f payload.
     */
    public static void setUniform1i(int location, int value) {
        ContextManager.sendIntPair(ContextManager.current().gl, GLCommand.GL20_UNIFORM_1_I, location, value);
    }

    public static void shaderSource(int shader, ByteBuffer source) {
        CommandBuffer gl = ContextManager.current().gl;
        // The length prefix counts the bytes remaining in source, not characters.
        ByteBuffer byteBuffer = ContextManager.begin(gl, GLCommand.GL20_SHADER_SOURCE, 8 + source.remaining());
        byteBuffer.putInt(shader);
        byteBuffer.putInt(source.remaining());
        // put() advances source, so its position is restored to leave the caller's buffer as it
        // was.
        int position = source.position();
        // put copies exactly source.remaining() bytes, filling the 8 + remaining() reservation
        // with nothing left over.
        byteBuffer.put(source);
        source.position(position);
        CommandBuffer.commit(gl);
    }

    /**
     * Builds the same shader, byte count, bytes payload as shaderSource, which is why both share
     * GL20_SHADER_SOURCE.
     */
    public static void shaderSourceString(int shader, CharSequence source) {
        RenderState state = ContextManager.current();
        // With UTF-8 the length prefix is a byte count: "é" is one char but two bytes.
        byte[] bytes = source.toString().getBytes(StandardCharsets.UTF_8);
        CommandBuffer gl = state.gl;
        // The reservation and the prefix both use bytes.length, so they stay equal whatever the
        // encoded size.
        ByteBuffer byteBuffer = ContextManager.begin(gl, GLCommand.GL20_SHADER_SOURCE, 8 + bytes.length);
        byteBuffer.putInt(shader);
        byteBuffer.putInt(bytes.length);
        byteBuffer.put(bytes);
        CommandBuffer.commit(gl);
    }

    public static void useProgram(int program) {
        ContextManager.sendInt(ContextManager.current().gl, GLCommand.GL20_USE_PROGRAM, program);
    }
}
