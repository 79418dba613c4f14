package miteren;

import java.util.Map;

public final class JumpInsnNode extends AbstractInsn {

   @Override
   public final int getType() {
      // Type 7 matches accept, which emits this as a jump.
      return 7;
   }

   @Override
   public final AbstractInsn clone(Map labels) {
      return AsmUtil.copyAnnotations(new JumpInsnNode(this.opcode, AsmUtil.cloneLabel(this.operand, labels)), this);
   }

   public LabelNode operand;

   public JumpInsnNode(int opcode, LabelNode operand) {
      super(opcode);
      this.operand = operand;
   }

   @Override
   public final void accept(InsnVisitor visitor) {
      visitor.visitJumpInsn(this.opcode, AsmUtil.labelOf(this.operand));
      AsmUtil.acceptAnnotations(this, visitor);
   }
}
