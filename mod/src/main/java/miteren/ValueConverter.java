/*
 * Abstract base for converters whose write and query methods each take an extra Object argument
 * and return an Object, with defaultValue returning null unless overridden. The static fields hold
 * one shared instance per converter kind, all created in the static initialiser.
 */
package miteren;

public abstract class ValueConverter {
	public abstract Object writeMatrix(final double[] matrix, int offset, Object in);

	public abstract Object query(final RenderState state, final int index, Object in);

	public abstract Object writeBoolean(boolean value, Object in);

	public abstract Object writeInt(int value, Object in);

	public Object defaultValue() {
		return null;
	}

	public abstract Object writeInt4(int dx, int dy, int dz, int pdz, Object in);

	public static final ValueConverter BOOLEAN;
	public static final ValueConverter FLOAT;
	public static final ValueConverter DOUBLE;
	public static final ValueConverter NULL;
	public static final ValueConverter INT;
	static {
		BOOLEAN = new BooleanValueConverter();
		FLOAT = new FloatBufferWriter();
		DOUBLE = new DoubleBufferWriter();
		NULL = new NullValueConverter();
		INT = new IntValueConverter();
		new NullValueConverter();
	}
}
