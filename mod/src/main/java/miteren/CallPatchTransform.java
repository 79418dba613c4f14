/*
 * Rewrites one method's bytecode by scanning through four stages and then making a final
 * replacement. The scan deletes a matched field read and the instruction before it, then every
 * instruction up to a named virtual call, then everything up to the first GOTO, then one type-14
 * node if it comes before a type-4 node. After that it finds a named static call, removes it, and
 * overwrites the next two instructions with a call to WORLD_PASS_HOOK and a long zero. Local
 * variable data is then dropped, frames are recomputed and done is set.
 */
package miteren;

import java.util.ListIterator;

import miteren.asm.Opcodes;

final class CallPatchTransform extends OnceTransform {

    public CallPatchTransform() {}

    @Override
    public final boolean transform(ClassNodeBuilder classNode, MethodNode method) {
        // state counts the stages: 0 looks for the field read, 1 and 2 delete, 3 handles the node
        // after the GOTO, and 4 looks for the static call.
        int state = 0;

        // Strips the matched instruction sequence, then replaces the following static call.
        for (ListIterator it = ArrayUtils.listIteratorAt(method.instructions, 0); it.hasNext();) {
            AbstractInsn insn = (AbstractInsn) it.next();

            if (state == 0) {
                if (insn.opcode == Opcodes.GETFIELD && ArrayUtils.isField((FieldInsnNode) insn, "S:N]eNT/v>QmXWB7ccRcSNSP(II:ap<0Hmw`MQ$U", null)) {
                    it.remove();
                    // After the field read is removed, previous steps back onto the instruction
                    // before it so that the second remove deletes that one too.
                    it.previous();
                    it.remove();
                    state++;
                }
                continue;
            }

            if (state == 1) {
                // Every instruction in this stage is removed, including the matching call that
                // ends it.
                it.remove();

                if (insn.opcode == Opcodes.INVOKEVIRTUAL && AsmUtil.matchesName((MethodInsnNode) insn, ";&VUq)/,&MU3gml$((9N_$j/bD$CmmW8Wq$JrY&;")) {
                    state++;
                }
                continue;
            }

            if (state == 2) {
                it.remove();

                // Removal runs through the first GOTO.
                if (insn.opcode == Opcodes.GOTO) {
                    state++;
                }
                continue;
            }

            if (state == 3) {
                // A type-14 node is removed and a type-4 node is kept; either one ends the stage,
                // and any other node is skipped and left in place.
                if (insn.getType() == 14) {
                    it.remove();
                    state++;
                } else if (insn.getType() == 4) {
                    state++;
                }
                continue;
            }

            if (insn.opcode != Opcodes.INVOKESTATIC || !AsmUtil.matchesName((MethodInsnNode) insn, "=vQw=afNXtD?r4^60NW,I!__h2]NY<FCMX8R7`cr")) {
                continue;
            }

            // The next two instructions are replaced in place with set, so this step needs at
            // least two instructions after the static call.
            it.remove();
            it.next();
            it.set(ArrayUtils.invokeStatic(Constants.WORLD_PASS_HOOK, "()V"));
            it.next();
            it.set(new InsnNode(Opcodes.LCONST_0));
            // Local variable tables and their annotations are dropped because their ranges may
            // refer to instructions removed above.
            method.localVariables = null;
            method.visibleLocalVariableAnnotations = null;
            ArrayUtils.applyAnalysis(method, ArrayUtils.analyze(method, classNode.name), true);
            done = true;
            break;
        }
        // Returns true even when nothing matched and done is still false.
        return true;
    }
}
