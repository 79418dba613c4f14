package miteren;

import java.util.Map;
import miteren.asm.Opcodes;

/**
 * A line number at a label; multianewarray when desc is set.
 */
public class LineInsn extends AbstractInsn {
   public int line;
   public LabelNode start;
   public String desc;

   public LineInsn(int line, LabelNode start) {
      super(-1);
      this.line = line;
      this.start = start;
   }

   public LineInsn(String desc, int dims) {
      super(Opcodes.MULTIANEWARRAY);
      this.desc = desc;
      this.line = dims;
   }

   @Override
   public int getType() {
      return desc == null ? 15 : 13;
   }

   @Override
   public AbstractInsn clone(Map labels) {
      return desc == null ? new LineInsn(line, (LabelNode) labels.get(start)) : AsmUtil.copyAnnotations(new LineInsn(desc, line), this);
   }

   @Override
   public void accept(InsnVisitor visitor) {
      if (desc == null) {
         visitor.visitLineNumber(line, start.getLabel());
      } else {
         visitor.visitMultiANewArrayInsn(desc, line);
         AsmUtil.acceptAnnotations(this, visitor);
      }
   }
}
