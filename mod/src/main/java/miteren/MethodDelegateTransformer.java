package miteren;

import java.util.List;

import miteren.asm.Opcodes;

final class MethodDelegateTransformer implements MethodTransformer {
   private String ownerInternalName;
   /** Whether an instance method hands its instance on too, as the first argument. */
   private boolean withInstance = true;

   public MethodDelegateTransformer(String ownerInternalName) {
      this.ownerInternalName = ownerInternalName;
   }

   /** Without the instance the target takes the method's own descriptor. */
   MethodDelegateTransformer(String ownerInternalName, boolean withInstance) {
      this(ownerInternalName);
      this.withInstance = withInstance;
   }

   // Replaces the method body with a static call that receives the instance (if any) and all arguments.
   @Override
   public final boolean transform(ClassNodeBuilder classNode, MethodNode methodNode) {
      MethodWriter writer;
      AsmUtil.clearInsns(writer = methodNode.instructions);
      int index = 0;
      String descriptor;
      // In an instance method (unless withInstance is off) slot 0 is loaded and
      // the owner type becomes the first parameter. Example: "(I)V" on a/B becomes "(La/B;I)V".
      if ((methodNode.access & Opcodes.ACC_STATIC) == 0) {
         if (withInstance) AsmUtil.addInsn(writer, new VarInsnNode(Opcodes.ALOAD, 0));
         index += 1;
         descriptor = withInstance ? (new StringBuilder("(L")).append(classNode.name).append(";").append(methodNode.desc.substring(1)).toString() : methodNode.desc;
      } else {
         descriptor = methodNode.desc;
      }

      for (String argument : (List<String>) AsmUtil.argumentTypes(methodNode.desc)) {
         AsmUtil.addInsn(writer, new VarInsnNode(AsmUtil.loadOpcode(argument), index));
         // Slots advance by argument size, so long and double take two.
         index += AsmUtil.sizeOf(argument);
      }

      AsmUtil.addInsn(writer, ArrayUtils.staticCall(this.ownerInternalName, descriptor));
      AsmUtil.addInsn(writer, AsmUtil.returnInsn(AsmUtil.returnType(methodNode.desc)));
      // Each loaded value uses the same amount of stack as locals, so one bound covers both. The
      // variable table and handlers refer to the removed code.
      methodNode.maxStack = methodNode.maxLocals = Math.max(index, AsmUtil.sizeOf(AsmUtil.returnType(methodNode.desc)));
      methodNode.localVariables = null;
      methodNode.tryCatchBlocks.clear();
      return false;
   }

   @Override
   public final boolean isEnabled() {
      return true;
   }

   @Override
   public final void reset() {
   }

   @Override
   public final String toString() {
      return "sr";
   }
}
