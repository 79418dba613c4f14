package miteren;

import java.util.Map;

public class InsnNode extends AbstractInsn {
   public InsnNode(int opcode) {
      super(opcode);
   }

   @Override
   public int getType() {
      return 0;
   }

   @Override
   public AbstractInsn clone(Map labels) {
      return AsmUtil.copyAnnotations(new InsnNode(opcode), this);
   }

   @Override
   public void accept(InsnVisitor visitor) {
      visitor.visitInsn(opcode);
      AsmUtil.acceptAnnotations(this, visitor);
   }
}
