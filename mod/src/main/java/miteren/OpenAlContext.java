package miteren;

import org.lwjgl.LWJGLException;
import org.lwjgl.openal.AL;

/** Static wrappers for {@link AL} calls. */
@ExcludedClass
public class OpenAlContext {

	/** @see AL#destroy() */
	public static void destroy() {
		AL.destroy();
	}

	/** @see AL#isCreated() */
	public static boolean isCreated() {
		return AL.isCreated();
	}

	/** @see AL#create() */
	public static void create() throws LWJGLException {
		// Forwards directly; this class keeps no state of its own.
		AL.create();
	}
}
