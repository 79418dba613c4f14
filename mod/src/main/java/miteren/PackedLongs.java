package miteren;

/**
 * An immutable table of ten longs (ColorConstants).
 */
final class PackedLongs {

	public final long[] values;

	public PackedLongs(long a, long b, long c, long d, long e, long f, long g, long h, long i, long j) {
		this.values = new long[] {a, b, c, d, e, f, g, h, i, j};
	}
}
