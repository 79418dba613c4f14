package miteren;

/**
 * A block of memory of a fixed size, handed out in units of blockSize.
 */
class Region {
	final int size;
	final int blockSize;

	Region(int size, int blockSize) {
		this.size = size;
		this.blockSize = blockSize;
	}
}
