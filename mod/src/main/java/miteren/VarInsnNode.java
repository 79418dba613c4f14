/*
 * Instruction holding an opcode and one int operand. accept sends both to visitOperandInsn and
 * then passes on the node's annotations; clone builds a fresh node, copies annotations and ignores
 * the label map.
 */
package miteren;

import java.util.Map;

public final class VarInsnNode extends AbstractInsn {

    public final AbstractInsn clone(Map labels) {
        return AsmUtil.copyAnnotations(new VarInsnNode(this.opcode, this.operand), this);
    }

    public VarInsnNode(int opcode, int operand) {
          super(opcode);
          this.operand = operand;
    }

    @Override
    public final int getOpcode() {
          return 2;
    }

    @Override
    public final void accept(InsnVisitor visitor) {
          visitor.visitOperandInsn(this.opcode, this.operand);
          AsmUtil.acceptAnnotations(this, visitor);
    }

    public int operand;
}
