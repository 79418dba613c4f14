/*
 * Routes ARB shader-object calls through the gl command buffer of ContextManager.current(), one
 * command per call. Commands carrying one or two ints go through sendInt or sendIntPair; the rest
 * call begin with a command code and a byte size, then write their arguments into the returned
 * buffer in order. Value-returning calls cast the awaited result to Integer or String, so a result
 * of another type fails with ClassCastException.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Each call encodes a command into the current context's buffer: calls returning a value submit it
 * and block in awaitResult, the others only commit.
 */
@Instrumented
public class ShaderObjects
{

    /**
     * @see ARBShaderObjects#glCreateProgramObjectARB()
     */
    public static int createProgram()
    {
        CommandBuffer buffer;
        ContextManager.begin(buffer = ContextManager.current().gl,
                GLCommand.ARB_SHADER_OBJECTS_CREATE_PROGRAM_OBJECT_ARB,
                4);
        // No argument is written; the awaited value is unboxed from Integer, so a null result
        // would throw NullPointerException.
        return (Integer) ContextManager.awaitResult(ContextManager.submit(buffer));
    }

    /**
     * @see ARBShaderObjects#glDetachObjectARB(int, int)
     */
    public static void detachShader(int program, int shader)
    {
        // Each call reads ContextManager.current() itself, so a command goes to whichever context
        // is current at the moment of the call.
        ContextManager.sendIntPair(ContextManager.current().gl, GLCommand.ARB_SHADER_OBJECTS_DETACH_OBJECT_ARB,
                program, shader);
    }

    /**
     * @see ARBShaderObjects#glDeleteObjectARB(int)
     */
    public static void deleteObject(int object)
    {
        ContextManager.sendInt(ContextManager.current().gl, GLCommand.ARB_SHADER_OBJECTS_DELETE_OBJECT_ARB, object);
    }

    /**
     * @see ARBShaderObjects#glCompileShaderARB(int)
     */
    public static void compileShader(int shader)
    {
        ContextManager.sendInt(ContextManager.current().gl, GLCommand.ARB_SHADER_OBJECTS_COMPILE_SHADER_ARB, shader);
    }

    /**
     * @see ARBShaderObjects#glUniform1fARB(int, float)
     */
    public static void uniform1f(int location, float v0)
    {
        CommandBuffer buffer;
        // The 8 bytes hold the int location followed by the float value.
        ContextManager.begin(buffer = ContextManager.current().gl, GLCommand.ARB_SHADER_OBJECTS_UNIFORM_1_F_ARB,
                8).putInt(location).putFloat(v0);
        CommandBuffer.commit(buffer);
    }

    /**
     * @see ARBShaderObjects#glUniform1iARB(int, int)
     */
    public static void uniform1i(int location, int v0)
    {
        ContextManager.sendIntPair(ContextManager.current().gl, GLCommand.ARB_SHADER_OBJECTS_UNIFORM_1_I_ARB,
                location, v0);
    }

    /**
     * @see ARBShaderObjects#glAttachObjectARB(int, int)
     */
    public static void attachShader(int program, int shader)
    {
        ContextManager.sendIntPair(ContextManager.current().gl, GLCommand.ARB_SHADER_OBJECTS_ATTACH_OBJECT_ARB,
                program, shader);
    }

    /**
     * @see ARBShaderObjects#glValidateProgramARB(int)
     */
    public static void validateProgram(int program)
    {
        ContextManager.sendInt(ContextManager.current().gl, GLCommand.ARB_SHADER_OBJECTS_VALIDATE_PROGRAM_ARB, program);
    }

    /**
     * @see ARBShaderObjects#glCreateShaderObjectARB(int)
     */
    public static int createShader(int type)
    {
        CommandBuffer buffer;
        ContextManager.begin(buffer = ContextManager.current().gl, GLCommand.ARB_SHADER_OBJECTS_CREATE_SHADER_OBJECT_ARB,
                8).putInt(type);
        return (Integer) ContextManager.awaitResult(ContextManager.submit(buffer));
    }

    /**
     * @see ARBShaderObjects#glShaderSourceARB(int, ByteBuffer)
     */
    public static void shaderSource(int shader, CharSequence string)
    {
        RenderState state = ContextManager.current();
        // The source travels as UTF-8 bytes prefixed by their count, so the length must come from
        // data.length, not the char count: "void main(){}" is 13 bytes and reserves 8 + 13 = 21,
        // while "é" is one char but two bytes.
        byte[] data = string.toString().getBytes(StandardCharsets.UTF_8);
        CommandBuffer buffer;
        ContextManager.begin(buffer = state.gl, GLCommand.ARB_SHADER_OBJECTS_SHADER_SOURCE_ARB,
                8 + data.length).putInt(shader).putInt(data.length).put(data);
        CommandBuffer.commit(buffer);
    }

    /**
     * @see ARBShaderObjects#glLinkProgramARB(int)
     */
    public static void linkProgram(int program)
    {
        ContextManager.sendInt(ContextManager.current().gl, GLCommand.ARB_SHADER_OBJECTS_LINK_PROGRAM_ARB,
                program);
    }

    /**
     * @see ARBShaderObjects#glGetObjectParameteriARB(int, int)
     */
    public static int getObjectParameteri(int program, int pname)
    {
        CommandBuffer buffer;
        ContextManager.begin(buffer = ContextManager.current().gl, GLCommand.ARB_SHADER_OBJECTS_GET_OBJECT_PARAMETER_I_ARB,
                12).putInt(program).putInt(pname);
        return (Integer) ContextManager.awaitResult(ContextManager.submit(buffer));
    }

    /**
     * @see ARBShaderObjects#glGetInfoLogARB(int, int)
     */
    public static String getInfoLog(int program, int maxLength)
    {
        CommandBuffer buffer;
        ContextManager.begin(buffer = ContextManager.current().gl, GLCommand.ARB_SHADER_OBJECTS_GET_INFO_LOG_ARB,
                12).putInt(program).putInt(maxLength);
        // The info log comes back as a String from awaitResult; maxLength is only passed along,
        // not applied here.
        return (String) ContextManager.awaitResult(ContextManager.submit(buffer));
    }

    /**
     * @see ARBShaderObjects#glUseProgramObjectARB(int)
     */
    public static void useProgram(int program)
    {
        ContextManager.sendInt(ContextManager.current().gl, GLCommand.ARB_SHADER_OBJECTS_USE_PROGRAM_OBJECT_ARB,
                program);
    }

    /**
     * @see ARBShaderObjects#glGetUniformLocationARB(int, CharSequence)
     */
    public static int getUniformLocation(int program, CharSequence name)
    {
        RenderState state = ContextManager.current();
        // Unlike shaderSource, the name is sent as UTF-16 chars, two bytes each, after program and
        // the char count; for "color" the reservation is 8 + (5 << 1) + 4 = 22 bytes.
        int nameLength = name.length();
        CommandBuffer buffer;
        ByteBuffer data;
        (data = ContextManager.begin(buffer = state.gl, GLCommand.ARB_SHADER_OBJECTS_GET_UNIFORM_LOCATION_ARB,
                8 + (nameLength << 1) + 4)).putInt(program).putInt(nameLength);

        for (int i = 0; i < nameLength; ++i)
        {
            data.putChar(name.charAt(i));
        }

        return (Integer) ContextManager.awaitResult(ContextManager.submit(buffer));
    }
}
