/*
 * Contract for a class-load rewriter: shouldTransform filters by name, origin and compat flag, and
 * transform edits the class node.
 */
package miteren;

import miteren.launch.ClassOrigin;

public interface Transformer
{
    boolean shouldTransform(final String name, final ClassOrigin phase, boolean compat);

    boolean transform(final String name, final ClassNodeBuilder classNode);
}
