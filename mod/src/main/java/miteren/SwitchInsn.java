package miteren;

import java.util.Map;
import miteren.asm.Opcodes;

/**
 * A tableswitch over min..max, or a lookupswitch over keys when keys is not null.
 */
public class SwitchInsn extends AbstractInsn {
   public int min, max;
   public int[] keys;
   public LabelNode dflt;
   public LabelNode[] labels;

   public SwitchInsn(int min, int max, int[] keys, LabelNode dflt, LabelNode[] labels) {
      super(keys == null ? Opcodes.TABLESWITCH : Opcodes.LOOKUPSWITCH);
      this.min = min;
      this.max = max;
      this.keys = keys;
      this.dflt = dflt;
      this.labels = labels;
   }

   @Override
   public int getType() {
      return keys == null ? 11 : 12;
   }

   @Override
   public AbstractInsn clone(Map map) {
      LabelNode[] copy = new LabelNode[labels.length];
      for (int i = 0; i < copy.length; i++) copy[i] = (LabelNode) map.get(labels[i]);
      return AsmUtil.copyAnnotations(new SwitchInsn(min, max, keys, (LabelNode) map.get(dflt), copy), this);
   }

   @Override
   public void accept(InsnVisitor visitor) {
      CodeLabel[] targets = new CodeLabel[labels.length];
      for (int i = 0; i < targets.length; i++) targets[i] = labels[i].getLabel();
      if (keys == null) visitor.visitTableSwitchInsn(min, max, dflt.getLabel(), targets);
      else visitor.visitLookupSwitchInsn(dflt.getLabel(), keys, targets);
      AsmUtil.acceptAnnotations(this, visitor);
   }
}
