package miteren;

final class BooleanValueConverter extends ValueConverter
{

    public BooleanValueConverter()
    {
    }

    @Override
    public final Object writeBoolean(boolean flag, Object obj)
    {
        return flag;
    }

    @Override
    public final Object writeInt(int i, Object obj)
    {
        // Any non-zero value counts as true, so 2 gives true.
        return i != 0;
    }

    @Override
    public final Object writeMatrix(double ad[], int i, Object obj)
    {
        // Array input cannot be converted; the message gives the array length.
        throw new RuntimeException((new StringBuilder()).append("can't convert double[").append(ad.length).append("] to boolean").toString());
    }

    @Override
    public final Object writeInt4(int i, int j, int k, int l, Object obj)
    {
        throw new RuntimeException("can't convert int[4] to boolean");
    }

    @Override
    public final Object defaultValue()
    {
        // Used as false when nothing is set.
        return java.lang.Boolean.FALSE;
    }

    @Override
    @Instrumented
    public final Object query(RenderState renderstate, int i, Object obj)
    {
        CommandBuffer commands = renderstate.gl;
        // Queues a GL11_GET_BOOLEAN command carrying i, submits it, and casts the result; a
        // non-Boolean result throws ClassCastException.
        ContextManager.begin(commands, GLCommand.GL11_GET_BOOLEAN, 8).putInt(i);
        return (java.lang.Boolean) ContextManager.awaitResult(ContextManager.submit(commands));
    }
}
