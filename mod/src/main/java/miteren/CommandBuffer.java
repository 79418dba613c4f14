package miteren;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The GL commands that one thread encodes. ContextManager.begin writes a command's opcode and
 * returns this buffer for its arguments; commit, or ContextManager.submit when a result is
 * awaited, hands the command to the render thread.
 */
public class CommandBuffer {

    /** In native order: argument bytes go to GL as they were written. */
    ByteBuffer buffer = allocate(256);

    private static ByteBuffer allocate(int capacity) {
        return ByteBuffer.allocate(capacity).order(ByteOrder.nativeOrder());
    }

    /** Room for an opcode, size bytes of arguments and the key of a result. */
    ByteBuffer reserve(int size) {
        if (buffer.remaining() < size + 8) {
            buffer = allocate(Math.max(buffer.capacity() * 2, buffer.position() + size + 8)).put(buffer.flip());
        }
        return buffer;
    }

    /** Queues the command written since the last commit for the render thread, without waiting. */
    public static void commit(CommandBuffer commands) {
        ByteBuffer command = commands.buffer.flip();
        ContextManager.queue.add(allocate(command.remaining()).put(command).flip());
        command.clear();
    }
}
