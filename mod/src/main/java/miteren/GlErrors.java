/*
 * Converts an OpenGL error code to readable text through LWJGL Util.
 */
package miteren;

import org.lwjgl.opengl.Util;

@Instrumented
public class GlErrors {

    public static String errorString(int error) {
        return Util.translateGLErrorString(error);
    }
}
