package miteren;

/**
 * Writes annotation element values in class-file form: an optional name index, a one-byte tag,
 * then the payload. Writers are linked through previous and next.
 */
final class AnnotationValueWriter extends BaseAnnotationVisitor
{

	// Patches the value count into the length slot reserved before this writer started
	@Override
	public void visitEnd()
	{
		byte bytes[];
		// -1 means there is no count slot. The count is written big-endian, so 300 becomes 0x01
		// 0x2C.
		if(lengthOffset != -1)
		{
			(bytes = output.data)[lengthOffset] = (byte)(valueCount >>> 8);
			bytes[lengthOffset + 1] = (byte)valueCount;
		}
	}

	@Override
	public void visitValue(String name, Object value)
	{
		valueCount++;
		if(writeNames)
			AsmUtil.putShort(output, AsmUtil.newUTF8(state, name));
		// Byte, boolean, char and short are all pooled as int constants and differ only in their
		// tag.
		if(value instanceof String)
			AsmUtil.put12(output, 115, AsmUtil.newUTF8(state, (String)value));
		else
		if(value instanceof Byte)
			AsmUtil.put12(output, 66, AsmUtil.newInteger(state, 3, ((Byte)value).byteValue()).index);
		else
		if(value instanceof Boolean)
			AsmUtil.put12(output, 90, AsmUtil.newInteger(state, 3, ((Boolean)value).booleanValue() ? 1 : 0).index);
		else
		if(value instanceof Character)
			AsmUtil.put12(output, 67, AsmUtil.newInteger(state, 3, ((Character)value).charValue()).index);
		else
		if(value instanceof Short)
			AsmUtil.put12(output, 83, AsmUtil.newInteger(state, 3, ((Short)value).shortValue()).index);
		else
		if(value instanceof TypeDescriptor)
			AsmUtil.put12(output, 99, AsmUtil.newUTF8(state, AsmUtil.getDescriptor((TypeDescriptor)value)));
		else
		if(value instanceof byte[])
		{
			byte values[] = (byte[])value;
			// Primitive arrays are written inline: '[' with the length, then one tagged entry per
			// element.
			AsmUtil.put12(output, 91, values.length);
			for(byte element : values)
				AsmUtil.put12(output, 66, AsmUtil.newInteger(state, 3, element).index);

		} else
		if(value instanceof boolean[])
		{
			boolean values[] = (boolean[])value;
			AsmUtil.put12(output, 91, values.length);
			for(boolean element : values)
				AsmUtil.put12(output, 90, AsmUtil.newInteger(state, 3, element ? 1 : 0).index);

		} else
		if(value instanceof short[])
		{
			short values[] = (short[])value;
			AsmUtil.put12(output, 91, values.length);
			for(short element : values)
				AsmUtil.put12(output, 83, AsmUtil.newInteger(state, 3, element).index);

		} else
		if(value instanceof char[])
		{
			char values[] = (char[])value;
			AsmUtil.put12(output, 91, values.length);
			for(char element : values)
				AsmUtil.put12(output, 67, AsmUtil.newInteger(state, 3, element).index);

		} else
		if(value instanceof int[])
		{
			int values[] = (int[])value;
			AsmUtil.put12(output, 91, values.length);
			for(int element : values)
				AsmUtil.put12(output, 73, AsmUtil.newInteger(state, 3, element).index);

		} else
		if(value instanceof long[])
		{
			long values[] = (long[])value;
			AsmUtil.put12(output, 91, values.length);
			for(long element : values)
				AsmUtil.put12(output, 74, AsmUtil.newLong(state, 5, element).index);

		} else
		if(value instanceof float[])
		{
			float values[] = (float[])value;
			AsmUtil.put12(output, 91, values.length);
			for(float element : values)
				AsmUtil.put12(output, 70, AsmUtil.newFloat(state, element).index);

		} else
		if(value instanceof double[])
		{
			double values[] = (double[])value;
			AsmUtil.put12(output, 91, values.length);
			for(double element : values)
				AsmUtil.put12(output, 68, AsmUtil.newDouble(state, element).index);

		} else
		{
			// Other constants take their tag from the item type: 3 gives 'I', 5 gives 'J', 6 gives
			// 'D'.
			ConstantItem item = AsmUtil.newConstItem(state, value);
			AsmUtil.put12(output, ".s.IFJDCS".charAt(item.type), item.index);
		}
	}

	@Override
	public BaseAnnotationVisitor visitArrayValue(String name)
	{
		valueCount++;
		if(writeNames)
			AsmUtil.putShort(output, AsmUtil.newUTF8(state, name));
		// The count of 0 is a placeholder that the child writer patches in visitEnd.
		AsmUtil.put12(output, 91, 0);
		// Array elements carry no names, so the child writes none.
		return new AnnotationValueWriter(state, false, output, null);
	}

	public AnnotationValueWriter(CompilerState state, ByteOutput output, AnnotationValueWriter previous)
	{
		this(state, true, output, previous);
	}

	public AnnotationValueWriter(CompilerState state, boolean writeNames, ByteOutput output, AnnotationValueWriter previous)
	{
		super(0x60000);
		this.state = state;
		this.writeNames = writeNames;
		this.output = output;
		// The caller has just written a two-byte zero count, so the slot is the last two bytes.
		// Empty output means there is no slot to patch.
		lengthOffset = output.length != 0 ? -2 + output.length : -1;
		this.previous = previous;
		if(previous != null)
			previous.next = this;
	}

	@Override
	public BaseAnnotationVisitor visitAnnotation(String name, String desc)
	{
		valueCount++;
		if(writeNames)
			AsmUtil.putShort(output, AsmUtil.newUTF8(state, name));
		// Writes '@', the type index and a zero pair count, which the nested writer patches; that
		// writer does write names.
		AsmUtil.putShort(AsmUtil.put12(output, 64, AsmUtil.newUTF8(state, desc)), 0);
		return new AnnotationValueWriter(state, output, null);
	}

	@Override
	public void visitEnum(String name, String enumName, String value)
	{
		valueCount++;
		if(writeNames)
			AsmUtil.putShort(output, AsmUtil.newUTF8(state, name));
		// Writes 'e', then the enum type index, then the constant name index.
		AsmUtil.putShort(AsmUtil.put12(output, 101, AsmUtil.newUTF8(state, enumName)), AsmUtil.newUTF8(state, value));
	}

	private int valueCount;
	private boolean writeNames;
	private int lengthOffset;
	public final ByteOutput output;
	public final CompilerState state;
	public final AnnotationValueWriter previous;
	public AnnotationValueWriter next;
}
