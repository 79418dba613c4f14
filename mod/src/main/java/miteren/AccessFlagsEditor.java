package miteren;

import miteren.asm.Opcodes;

final class AccessFlagsEditor implements MethodTransform {
   private AccessModifier[] modifiers;

   @Override
   public final void reset() {
   }

   @Override
   public final String toString() {
      return "chc";
   }

   public AccessFlagsEditor(AccessModifier ... modifiers) {
      this.modifiers = modifiers;
   }

   @Override
   public final boolean isActive() {
      return true;
   }

   @Override
   public final boolean applyAccess(ClassNodeBuilder node, MethodNode owner) {
      AccessModifier[] modifiers = this.modifiers;
      int length = modifiers.length;

      for(int i = 0; i < length; ++i) {
         AccessModifier modifier = modifiers[i];
         // Applied in array order, so a later visibility wins. Masking with -8 clears the public,
         // private and protected bits before one is set.
         switch(modifier) {
         case Default:
            node.access &= -8;
            break;
         case Private:
            node.access = node.access & -8 | Opcodes.ACC_PRIVATE;
            break;
         case Protected:
            node.access = node.access & -8 | Opcodes.ACC_PROTECTED;
            break;
         case Public:
            node.access = node.access & -8 | Opcodes.ACC_PUBLIC;
            break;
         case Final:
            node.access |= Opcodes.ACC_FINAL;
            break;
         case UnFinal:
            node.access &= ~Opcodes.ACC_FINAL;
         }
      }

      return false;
   }
}
