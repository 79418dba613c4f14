/*
 * Rewrites an instance method's body into a forwarding call. The code loads this.<name>, typed as
 * owner, pushes each argument, invokes the same name and descriptor on that object (an interface
 * call by default), and returns the result.
 */
package miteren;

import miteren.asm.Opcodes;

final class InvokeDelegateTransformer implements MethodTransform {
    private String name;
    private String owner;
    private boolean useInterface;
    private String signature;

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final boolean transform(ClassNodeBuilder classNode, MethodNode method) {
        if (method.name.startsWith("<")) {
            throw new IllegalArgumentException();
        }
        if ((method.access & Opcodes.ACC_STATIC) != 0) {
            throw new IllegalArgumentException();
        }
        PrimitiveType[] argTypes;
        PrimitiveType returnType;
        argTypes = ArrayUtils.argumentTypes(method.desc);

        method.instructions.clear();
        method.localVariables = null;
        MethodWriter body = method.instructions;
        ArrayUtils.clearBlock(body);
        ArrayUtils.addInsn(body, new VarInsnNode(Opcodes.ALOAD, 0));
        ArrayUtils.addInsn(body, new FieldInsnNode(Opcodes.GETFIELD, classNode.name, this.name, 'L' + owner + ';'));
        int idx = 1;

        for (PrimitiveType argType : argTypes) {
            ArrayUtils.addInsn(body, new VarInsnNode(ArrayUtils.loadOpcode(ArrayUtils.toDescriptor(argType)), idx));
            idx += ArrayUtils.sizeOf(argType);
        }

        method.maxLocals = idx;
        // idx counts the receiver slot plus every argument slot, which is the operand-stack depth
        // just before the invoke.
        method.maxStack = Math.max(idx, ArrayUtils.sizeOf(returnType = ArrayUtils.returnType(method.desc)));
        ArrayUtils.addInsn(body, new MethodInsnNode(this.useInterface ? Opcodes.INVOKEINTERFACE : Opcodes.INVOKEVIRTUAL, this.owner, method.name, method.desc, this.useInterface));
        ArrayUtils.addInsn(body, AsmUtil.returnInsn(ArrayUtils.toDescriptor(returnType)));
        return false;
    }

    @Override
    public final void reset() {
    }

    public InvokeDelegateTransformer(String name, String owner) {
        this.name = name;
        this.owner = owner;
        this.signature = null;
        this.useInterface = true;
    }

    @Override
    public final String toString() {
        return "dm ".concat(String.valueOf(this.name));
    }
}
