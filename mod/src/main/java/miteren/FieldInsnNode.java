package miteren;

import java.util.Map;

/**
 * A field instruction.
 */
public class FieldInsnNode extends AbstractInsn {
   public String owner;
   public String name;
   public String desc;

   public FieldInsnNode(int opcode, String owner, String name, String desc) {
      super(opcode);
      this.owner = owner;
      this.name = name;
      this.desc = desc;
   }

   @Override
   public int getType() {
      return 4;
   }

   @Override
   public AbstractInsn clone(Map labels) {
      return AsmUtil.copyAnnotations(new FieldInsnNode(opcode, owner, name, desc), this);
   }

   @Override
   public void accept(InsnVisitor visitor) {
      visitor.visitFieldRedirect(opcode, owner, name, desc);
      AsmUtil.acceptAnnotations(this, visitor);
   }
}
