package miteren;

import miteren.launch.ClassOrigin;

/**
 * The client-side patch set the core registers beside the launch and game patches. Its patches are
 * not in the project's files, so it accepts no class.
 */
public final class ClientModule implements Transformer {

    @Override
    public final boolean shouldTransform(String name, ClassOrigin phase, boolean compat) {
        return false;
    }

    @Override
    public final boolean transform(String name, ClassNodeBuilder classNode) {
        return false;
    }
}
