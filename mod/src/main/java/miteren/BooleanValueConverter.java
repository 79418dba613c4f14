/*
 * Converts values to Boolean for a ValueConverter. Booleans pass through and ints map to true when
 * nonzero. Double arrays and four-int values are rejected with a RuntimeException. query reads a
 * boolean through the calling render state's command buffer, and defaultValue is FALSE.
 */
package miteren;

final class BooleanValueConverter extends ValueConverter
{

    public BooleanValueConverter()
    {
    }

    @Override
    public final Object writeBoolean(boolean value, Object in)
    {
        return value;
    }

    @Override
    public final Object writeInt(int value, Object in)
    {
        // For example, 2 and -1 both give true, and only 0 gives false.
        return value != 0;
    }

    @Override
    public final Object writeMatrix(double matrix[], int offset, Object in)
    {
        // The message names the array length, so a double[16] reports "can't convert double[16] to
        // boolean".
        throw new RuntimeException((new StringBuilder()).append("can't convert double[").append(matrix.length).append("] to boolean").toString());
    }

    @Override
    public final Object writeInt4(int dx, int dy, int dz, int pdz, Object in)
    {
        throw new RuntimeException("can't convert int[4] to boolean");
    }

    @Override
    public final Object defaultValue()
    {
        return java.lang.Boolean.FALSE;
    }

    @Override
    @Instrumented
    public final Object query(RenderState state, int index, Object in)
    {
        CommandBuffer commands = state.gl;
        // Queues a GL11_GET_BOOLEAN command carrying index, submits it, and casts the result; a
        // non-Boolean result throws ClassCastException.
        ContextManager.begin(commands, GLCommand.GL11_GET_BOOLEAN, 8).putInt(index);
        return (java.lang.Boolean) ContextManager.awaitResult(ContextManager.submit(commands));
    }
}
