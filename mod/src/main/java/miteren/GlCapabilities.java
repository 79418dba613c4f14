package miteren;

import org.lwjgl.opengl.ContextCapabilities;

/** Static access to the current {@link ContextCapabilities}. */
@ExcludedClass
public class GlCapabilities {

	/**
	 * Read from ContextManager.current() on every call; nothing is cached here.
	 */
	public static ContextCapabilities getCapabilities() {
		return ContextManager.current().capabilities;
	}


}
