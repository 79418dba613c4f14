/*
 * Strips a method down to a body that only returns. transform empties the instructions and local
 * variables, drops try/catch blocks and local-variable annotations, sets maxLocals to the argument
 * slots, and emits a default-value load for non-void returns followed by the matching return
 * instruction. The class argument is never used. computed turns true after one call, and isDone
 * reports it until reset.
 */
package miteren;

import java.util.Iterator;
import miteren.asm.Opcodes;

final class MethodClearer implements MethodTransform {

    @Override
    public final void reset() {
        this.computed = false;
    }

    public MethodClearer() {
    }

    @Override
    public final String toString() {
        return "cm";
    }

    @Override
    public final boolean transform(ClassNodeBuilder nodeBuilder,
            MethodNode methodOwner) {
        Helpers.clear(methodOwner.instructions);
        methodOwner.localVariables.clear();
        // Try/catch blocks become null rather than an empty list, so later code walking them must
        // expect null.
        methodOwner.tryCatchBlocks = null;
        methodOwner.visibleLocalVariableAnnotations = null;
        methodOwner.invisibleLocalVariableAnnotations = null;
        int argCount = 0;
        // non-static methods reserve a slot for the receiver
        if ((methodOwner.access & Opcodes.ACC_STATIC) == 0) {
            ++argCount;
        }

        // Each argument adds Helpers.typeSize of its type on top of the receiver slot; a
        // non-static method with no arguments ends with maxLocals 1, a static one with 0.
        for (Iterator iter = Helpers.argumentTypes(methodOwner.desc).iterator();
                iter.hasNext(); argCount += Helpers.typeSize((String)iter.next())) {
            ;
        }

        methodOwner.maxLocals = argCount;
        methodOwner.maxStack = 0;
        String returnType;
        // Void methods need no stack and get only the return; otherwise maxStack is the size of
        // the default value pushed before returning.
        if (!(returnType = AsmUtil.returnType(methodOwner.desc)).equals("V")) {
            methodOwner.maxStack += Helpers.typeSize(returnType);
            Helpers.add(methodOwner.instructions, Helpers.loadDefaultInsn(returnType));
        }

        Helpers.add(methodOwner.instructions, AsmUtil.returnInsn(returnType));
        this.computed = true;
        return false;
    }

    @Override
    public final boolean isDone() {
        return this.computed;
    }

    private boolean computed;
}
