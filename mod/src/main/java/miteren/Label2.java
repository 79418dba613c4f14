package miteren;

import java.util.Map;

public class Label2 extends AbstractInsn {
   CodeLabel label;

   public Label2() {
      super(-1);
   }

   public Label2(CodeLabel label) {
      this();
      this.label = label;
   }

   @Override
   public int getType() {
      return 8;
   }

   public CodeLabel getLabel() {
      return label == null ? label = new CodeLabel() : label;
   }

   @Override
   public AbstractInsn clone(Map labels) {
      return (Label2) labels.get(this);
   }

   @Override
   public void accept(InsnVisitor visitor) {
      visitor.visitLabel(getLabel());
   }
}
