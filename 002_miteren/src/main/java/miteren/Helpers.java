package miteren;

import java.util.NoSuchElementException;

/**
 * Shared static helpers; this part steps the iterators of Table.
 */
public final class Helpers {

	private Helpers() {
	}

	/** Steps a MapIterator onto the next occupied slot, which currentIndex then names. */
	public static void advance(MapIterator it) {
		if (it.nextIndex == -1) {
			AsmUtil.advance(it);
		}
		if (it.nextIndex >= it.map.keys.length) {
			throw new NoSuchElementException("no additional elements to fetch");
		}
		it.currentIndex = it.nextIndex;
		it.nextIndex = -1;
	}

	/** Logs a message handed to the quirk consumer (LogConsumer) in the general category. */
	public static void log(String message) {
		AsmUtil.logInfo(Logs.generalCategory, message);
	}
}
