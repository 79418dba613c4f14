/*
 * Single-method predicate that accepts or rejects a class by its name.
 */
package miteren.launch;

public interface ClassFilter {
	boolean accepts(String className);
}
