package miteren;

import miteren.asm.Opcodes;

/**
 * Passes a method's events on to delegate with the class names, member names and descriptors in
 * them mapped by mapper (its three-argument name method maps methods, the two-argument one fields).
 */
abstract class RemappingInsnVisitor extends InsnVisitor {
   final NameMapper mapper;

   RemappingInsnVisitor(InsnVisitor delegate, NameMapper mapper) {
      super(Opcodes.ASM6, delegate);
      this.mapper = mapper;
   }

   public void visitTypeRedirect(int opcode, String type) {
      super.visitTypeRedirect(opcode, type.startsWith("[") ? Helpers.remapMethodDesc(mapper, type) : mapper.mapType(type));
   }

   public void visitFieldRedirect(int opcode, String owner, String name, String desc) {
      super.visitFieldRedirect(opcode, mapper.mapType(owner), mapper.mapFieldName(owner, name), Helpers.remapMethodDesc(mapper, desc));
   }

   public void visitMethodRedirect(int opcode, String owner, String name, String desc, boolean itf) {
      super.visitMethodRedirect(opcode, owner.startsWith("[") ? owner : mapper.mapType(owner), mapper.mapMethodName(owner, name, desc), Helpers.remapMethodDesc(mapper, desc), itf);
   }

   public void visitFrameType(Object value) {
      super.visitFrameType(Helpers.remapValue(mapper, value));
   }

   public void visitMultiANewArrayInsn(String desc, int dims) {
      super.visitMultiANewArrayInsn(Helpers.remapMethodDesc(mapper, desc), dims);
   }

   public void visitLocalRedirect(String name, String desc, String signature, CodeLabel start, CodeLabel end, int index) {
      super.visitLocalRedirect(name, Helpers.remapMethodDesc(mapper, desc), null, start, end, index);
   }
}
