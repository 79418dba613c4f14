package miteren;

/**
 * Each thread gets its own ChunkBuffers, created on that thread's first get.
 */
final class ThreadLocalBufferFactory extends ThreadLocal
{

    public ThreadLocalBufferFactory()
    {
    }

    @Override
    public final Object initialValue()
    {
        return new ChunkBuffers();
    }

}
