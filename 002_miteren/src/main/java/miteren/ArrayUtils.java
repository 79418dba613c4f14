package miteren;

import java.lang.reflect.Field;

/**
 * Shared static helpers; this part holds the world code's bit ranges, rounding, chunk flags and
 * logging.
 */
public final class ArrayUtils {

	private ArrayUtils() {
	}

	/** The n low bits set; n is 0 to 63. */
	public static long lowBitMask(int n) {
		return (1L << n) - 1L;
	}

	/** Sets the bits from (inclusive) to to (exclusive). */
	public static void setBitRange(LongBitSet set, int from, int to) {
		for (int i = from; i < to; i++) {
			AsmUtil.addBit(set, i);
		}
	}

	/** The last set bit at or before from, or -1. */
	public static int previousSetBit(LongBitSet set, int from) {
		for (int i = Math.min(from, set.maxBit); i >= 0; i--) {
			if (AsmUtil.hasBit(set, i)) {
				return i;
			}
		}
		return -1;
	}

	public static int floor(double value) {
		return (int) Math.floor(value);
	}

	public static int ceil(double value) {
		return (int) Math.ceil(value);
	}

	public static boolean getChunkFlag(Field field, Object chunk) {
		return (Boolean) AsmUtil.getFieldValue(field, chunk);
	}

	public static void setChunkFlag(Field field, Object chunk, boolean value) {
		AsmUtil.setField(field, chunk, value);
	}

	public static void log(LogLevel level, Category category, String message, Throwable t) {
		if (Logs.logger.isLoggable(level)) {
			Logs.logger.log(System.currentTimeMillis(), level, category, message, null, t);
		}
	}
}
