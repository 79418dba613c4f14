package miteren;

/** The converter of a query without a value: it writes and reads nothing, and returns null. */
final class NullValueConverter extends ValueConverter {

    @Override
    public final Object writeMatrix(double[] matrix, int offset, Object in) {
        return null;
    }

    @Override
    public final Object query(RenderState state, int index, Object in) {
        return null;
    }

    @Override
    public final Object writeBoolean(boolean value, Object in) {
        return null;
    }

    @Override
    public final Object writeInt(int value, Object in) {
        return null;
    }

    @Override
    public final Object writeInt4(int dx, int dy, int dz, int pdz, Object in) {
        return null;
    }
}
