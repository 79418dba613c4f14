package miteren;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Queue;

public final class DecorationGuard {

	/**
	 * Last-in, first-out: poll returns the most recently added element.
	 */
	public static final Queue startStacks = Collections.asLifoQueue(new ArrayDeque());
    public static boolean active;

}
