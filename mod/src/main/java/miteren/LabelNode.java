package miteren;

import java.util.Map;

public class LabelNode extends AbstractInsn {
   CodeLabel label;

   public LabelNode() {
      super(-1);
   }

   public LabelNode(CodeLabel label) {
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
      return (LabelNode) labels.get(this);
   }

   @Override
   public void accept(InsnVisitor visitor) {
      visitor.visitLabel(getLabel());
   }
}
