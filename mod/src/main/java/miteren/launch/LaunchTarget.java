/*
 * Bundles a method handle, its argument list and a main class name.
 */
package miteren.launch;

import java.lang.invoke.MethodHandle;
import java.util.List;

public class LaunchTarget {

    public MethodHandle handle;

    public List<String> arguments;

    public String mainClass;
}
