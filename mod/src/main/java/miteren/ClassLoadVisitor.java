package miteren;

import java.util.List;

import miteren.asm.Opcodes;

/**
 * Gives the node one constructor for each non-private one of the class read, passing its
 * arguments on to that class as the superclass. Other events are dropped.
 */
final class ClassLoadVisitor extends Visitor {
   final ClassReplacer pass;
   final ClassNodeBuilder node;

   ClassLoadVisitor(ClassReplacer pass, ClassNodeBuilder node) {
      this.pass = pass;
      this.node = node;
   }

   @Override
   public InsnVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
      if (!name.equals("<init>") || (access & Opcodes.ACC_PRIVATE) != 0) return null;
      MethodNode init = (MethodNode) node.visitMethod(access, name, descriptor, signature, exceptions);
      init.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
      int slot = 1;
      for (String arg : (List<String>) AsmUtil.argumentTypes(descriptor)) {
         init.instructions.add(new VarInsnNode(AsmUtil.loadOpcode(arg), slot));
         slot += AsmUtil.sizeOf(arg);
      }
      init.instructions.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, pass.className, "<init>", descriptor, false));
      init.instructions.add(new InsnNode(Opcodes.RETURN));
      init.maxStack = init.maxLocals = slot;
      return null;
   }
}
