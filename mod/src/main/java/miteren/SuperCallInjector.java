package miteren;

final class SuperCallInjector extends OnceTransform
{
    public SuperCallInjector() {}

    @Override
    public final boolean apply(ClassNodeBuilder patch, MethodNode node)
    {
        MethodNode superMethod = AsmUtil.findMethod(patch, null, "r?l1h$ZL:<Vs4ZqR6M]eqde*LX*^?1Q&efh2';jw");

        // If the method is not found the body is left as it is and done stays unset.
        if (superMethod != null)
        {
            // replace the body with a call forwarding this and the first argument
            AsmUtil.clearInsns(node.instructions);
            AsmUtil.addInsn(node.instructions, new VarInsnNode(25, 0));
            AsmUtil.addInsn(node.instructions, new VarInsnNode(25, 1));
            // INVOKEVIRTUAL (182) on the patched class with this and the first argument, then
            // IRETURN (172). maxStack 2 covers those two values.
            AsmUtil.addInsn(node.instructions, new MethodInsnNode(182, patch.name, superMethod.name, superMethod.desc, false));
            AsmUtil.addInsn(node.instructions, new InsnNode(172));
            node.maxStack = 2;
            node.localVariables.clear();
            this.done = true;
        }

        return false;
    }
}
