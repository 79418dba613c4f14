/*
 * Hook contract: filter selects classes, transform wraps the visitor chain.
 */
package miteren;

import miteren.launch.ClassOrigin;

public interface ClassTransformerHook
{

    Visitor transform(String name, Visitor next);

    boolean filter(String name, ClassOrigin origin, boolean hasBytes);
}
