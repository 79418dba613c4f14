package miteren;

public class IntRingBuffer {

	public IntRingBuffer(int length) {
		// At least 4 is requested before rounding, e.g. length 1 gives tableSizeFor(4).
		data = new int[AsmUtil.tableSizeFor(Math.max(length, 4))];
	}

	public int[] data;
	
	public int head;
	public int tail;

	static final boolean assertionsOff = !IntRingBuffer.class.desiredAssertionStatus();
}
