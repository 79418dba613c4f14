package miteren;

import miteren.asm.Opcodes;

final class SuperCallInjector extends OnceTransform
{
    public SuperCallInjector() {}

    @Override
    public final boolean apply(ClassNodeBuilder classNode, MethodNode method)
    {
        MethodNode superMethod = AsmUtil.findMethod(classNode, null, "r?l1h$ZL:<Vs4ZqR6M]eqde*LX*^?1Q&efh2';jw");

        // If the method is not found the body is left as it is and done stays unset.
        if (superMethod != null)
        {
            // replace the body with a call forwarding this and the first argument
            AsmUtil.clearInsns(method.instructions);
            AsmUtil.addInsn(method.instructions, new VarInsnNode(Opcodes.ALOAD, 0));
            AsmUtil.addInsn(method.instructions, new VarInsnNode(Opcodes.ALOAD, 1));
            // INVOKEVIRTUAL on the patched class with this and the first argument, then
            // IRETURN. maxStack 2 covers those two values.
            AsmUtil.addInsn(method.instructions, new MethodInsnNode(Opcodes.INVOKEVIRTUAL, classNode.name, superMethod.name, superMethod.desc, false));
            AsmUtil.addInsn(method.instructions, new InsnNode(Opcodes.IRETURN));
            method.maxStack = 2;
            method.localVariables.clear();
            this.done = true;
        }

        return false;
    }
}
