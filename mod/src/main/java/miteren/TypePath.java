package miteren;

public final class TypePath {
	public final byte[] bytes;
	public final int offset;

	public TypePath(final byte[] bytes, final int offset) {
		this.bytes = bytes;
		this.offset = offset;
	}

	@Override
	public final String toString() {
		// bytes[offset] is the step count; each step is two bytes, kind then argument, e.g. steps
		// (0,0),(3,1) give "[1;". Kinds above 3 throw AssertionError.
		byte length = bytes[this.offset];

		StringBuilder string = new StringBuilder(length << 1);
		for (int i = 0; i < length; i++) {
			switch (bytes[this.offset + 2 * i + 1]) {
				case 0:
					string.append('[');
					break;
				case 1:
					string.append('.');
					break;
				case 2:
					string.append('*');
					break;
				case 3:
					string.append(bytes[this.offset + 2 * i + 2]).append(';');
					break;
				default:
					throw new AssertionError();
			}
		}

		return string.toString();
	}
}
