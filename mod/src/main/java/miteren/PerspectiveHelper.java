/*
 * Passes perspective projection parameters straight to LWJGL's GLU Project.gluPerspective.
 */
package miteren;

import org.lwjgl.util.glu.Project;

@Instrumented
public class PerspectiveHelper
{
    public static void perspective(float fovy, float aspect, float zNear, float zFar) {
        Project.gluPerspective(fovy, aspect, zNear, zFar);
    }
}
