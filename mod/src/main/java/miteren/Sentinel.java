package miteren;

/**
 * Each write or read receives the current value and returns the result, so callers must keep the
 * returned object.
 */
public abstract class Sentinel {
	public abstract Object writeMatrix(final double[] matrix, int offset, Object in);

	public abstract Object readMatrix(final RenderState state, final int index, Object in);

	public abstract Object writeBoolean(boolean value, Object in);

	public abstract Object writeInt(int value, Object in);

	/**
	 * Returns null unless a subclass overrides it.
	 */
	public Object defaultValue() {
		return null;
	}

	public abstract Object writeInt4(int dx, int dy, int dz, int pdz, Object in);

	public static final Sentinel DEFAULT;
	public static final Sentinel NARROW;
	public static final Sentinel WIDE;
	public static final Sentinel NULL;
	public static final Sentinel ZERO;
	static {
		DEFAULT = new BooleanValueConverter();
		NARROW = new FloatBufferWriter();
		WIDE = new DoubleBufferWriter();
		NULL = new NullSentinel();
		ZERO = new IntValueAccessor();
		// This instance is not stored; only its construction runs.
		new NullSentinel();
	}
}
