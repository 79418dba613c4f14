/*
 * Lets a caller replace the origin found for a class, given the class name.
 */
package miteren.launch;

public interface ContextResolver {
	ClassOrigin resolveContext(ClassOrigin origin, String name);
}
