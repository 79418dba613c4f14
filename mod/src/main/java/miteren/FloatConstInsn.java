package miteren;

import java.util.Map;

/**
 * An ldc of any constant.
 */
public class FloatConstInsn extends AbstractInsn {
   public Object cst;

   public FloatConstInsn(Object cst) {
      super(18);
      this.cst = cst;
   }

   @Override
   public int getType() {
      return 9;
   }

   @Override
   public AbstractInsn clone(Map labels) {
      return AsmUtil.copyAnnotations(new FloatConstInsn(cst), this);
   }

   @Override
   public void accept(InsnVisitor visitor) {
      visitor.visitFrameType(cst);
      AsmUtil.acceptAnnotations(this, visitor);
   }
}
