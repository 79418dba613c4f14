package miteren;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Queue;

public final class PendingQueue {

	/**
	 * Last-in, first-out: poll returns the most recently added element.
	 */
	public static final Queue pool = Collections.asLifoQueue(new ArrayDeque());
    public static boolean enabled;

}
