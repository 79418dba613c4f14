package miteren;

import miteren.launch.LoadPhase;

/**
 * shouldTransform filters by name and phase; transform then edits the given ClassNode in place.
 */
public interface Transformer
{
    boolean shouldTransform(final String name, final LoadPhase phase, boolean compat);

    boolean transform(final String name, final ClassNode classNode);
}
