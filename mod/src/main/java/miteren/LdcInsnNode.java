package miteren;

import java.util.Map;
import miteren.asm.Opcodes;

/**
 * An ldc of any constant.
 */
public class LdcInsnNode extends AbstractInsn {
   public Object cst;

   public LdcInsnNode(Object cst) {
      super(Opcodes.LDC);
      this.cst = cst;
   }

   @Override
   public int getType() {
      return 9;
   }

   @Override
   public AbstractInsn clone(Map labels) {
      return AsmUtil.copyAnnotations(new LdcInsnNode(cst), this);
   }

   @Override
   public void accept(InsnVisitor visitor) {
      visitor.visitFrameType(cst);
      AsmUtil.acceptAnnotations(this, visitor);
   }
}
