package miteren;

import org.lwjgl.LWJGLUtil;

/** Static wrappers for {@link LWJGLUtil} calls. */
@ExcludedClass
public class LwjglPlatform {

	/** @see LWJGLUtil#getPlatform() */
	public static int getPlatform() {
		// Delegates straight to LWJGL; nothing is cached in this class.
		return LWJGLUtil.getPlatform();
	}

	/** @see LWJGLUtil#getPrivilegedBoolean(String) */
	public static boolean getPrivilegedBoolean(String propertyName) {
		return LWJGLUtil.getPrivilegedBoolean(propertyName);
	}
}
