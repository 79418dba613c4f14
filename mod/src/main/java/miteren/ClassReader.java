package miteren;

import miteren.asm.AnnotationVisitor;
import miteren.asm.Handle;
import miteren.asm.Label;
import miteren.asm.MethodVisitor;
import miteren.asm.Opcodes;
import miteren.asm.Type;

/**
 * ASM's class reader; accept hands the class to the project's visitors. Frames are skipped, as
 * the writer computes them again.
 */
public class ClassReader extends miteren.asm.ClassReader {
   public final int maxStringLength = getMaxStringLength();

   public ClassReader(byte[] bytes) {
      super(bytes);
   }

   public void accept(Visitor visitor, int flags) {
      accept(new Classes(visitor), flags | SKIP_FRAMES);
   }

   @Override
   protected Label readLabel(int offset, Label[] labels) {
      return labels[offset] == null ? labels[offset] = new CodeLabel() : labels[offset];
   }

   static TypePath path(miteren.asm.TypePath path) {
      if (path == null) return null;
      byte[] bytes = new byte[2 * path.getLength() + 1];
      bytes[0] = (byte) path.getLength();
      for (int i = 0; i < bytes[0]; i++) {
         bytes[2 * i + 1] = (byte) path.getStep(i);
         bytes[2 * i + 2] = (byte) path.getStepArgument(i);
      }
      return new TypePath(bytes, 0);
   }

   static Object value(Object v) {
      if (v instanceof Handle) {
         Handle h = (Handle) v;
         return new MemberRef(h.getTag(), h.getOwner(), h.getName(), h.getDesc(), h.isInterface());
      }
      if (v instanceof Type) {
         String d = ((Type) v).getDescriptor();
         return ((Type) v).getSort() == Type.OBJECT ? new PrimitiveType(10, d, 1, d.length() - 1) : new PrimitiveType(((Type) v).getSort(), d, 0, d.length());
      }
      return v;
   }

   static CodeLabel[] labels(Label[] labels) {
      CodeLabel[] out = new CodeLabel[labels.length];
      for (int i = 0; i < out.length; i++) out[i] = (CodeLabel) labels[i];
      return out;
   }

   static AnnotationVisitor annotations(miteren.AnnotationVisitor target) {
      return target == null ? null : new AnnotationVisitor(Opcodes.ASM9) {
         public void visit(String key, Object value) {
            target.visitValue(key, value(value));
         }

         public void visitEnum(String key, String desc, String value) {
            target.visitEnum(key, desc, value);
         }

         public AnnotationVisitor visitAnnotation(String key, String desc) {
            return annotations(target.visitAnnotation(key, desc));
         }

         public AnnotationVisitor visitArray(String key) {
            return annotations(target.visitArray(key));
         }

         public void visitEnd() {
            target.visitEnd();
         }
      };
   }

   static final class Classes extends miteren.asm.ClassVisitor {
      final Visitor v;

      Classes(Visitor v) {
         super(Opcodes.ASM9);
         this.v = v;
      }

      public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
         v.visit(version, access, name, signature, superName, interfaces);
      }

      public void visitSource(String source, String debug) {
         v.visitSourceDebug(source, debug);
      }

      public void visitNestHost(String host) {
         v.visitSourceFile(host);
      }

      public void visitOuterClass(String owner, String name, String desc) {
         v.visitOuterClass(owner, name, desc);
      }

      public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
         return annotations(v.visitAnnotation(desc, visible));
      }

      public AnnotationVisitor visitTypeAnnotation(int typeRef, miteren.asm.TypePath path, String desc, boolean visible) {
         return annotations(v.visitTypeAnnotation(typeRef, path(path), desc, visible));
      }

      public void visitNestMember(String member) {
         v.visitNestMember(member);
      }

      public void visitInnerClass(String name, String outer, String inner, int access) {
         v.visitInnerClass(name, outer, inner, access);
      }

      public miteren.asm.FieldVisitor visitField(int access, String name, String desc, String signature, Object value) {
         FieldVisitor field = v.visitField(access, name, desc, signature, value);
         return field == null ? null : new miteren.asm.FieldVisitor(Opcodes.ASM9) {
            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
               return annotations(field.visitAnnotation(desc, visible));
            }

            public AnnotationVisitor visitTypeAnnotation(int typeRef, miteren.asm.TypePath path, String desc, boolean visible) {
               return annotations(field.visitTypeAnnotation(typeRef, path(path), desc, visible));
            }

            public void visitEnd() {
               field.visitEnd();
            }
         };
      }

      public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
         InsnVisitor mv = v.visitMethod(access, name, desc, signature, exceptions);
         return mv == null ? null : new Methods(mv);
      }

      public void visitEnd() {
         v.visitEnd();
      }
   }

   static final class Methods extends MethodVisitor {
      final InsnVisitor m;

      Methods(InsnVisitor m) {
         super(Opcodes.ASM9);
         this.m = m;
      }

      public void visitParameter(String name, int access) {
         m.visitParameter(name, access);
      }

      public AnnotationVisitor visitAnnotationDefault() {
         return annotations(m.visitAnnotationDefault());
      }

      public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
         return annotations(m.visitAnnotation(desc, visible));
      }

      public AnnotationVisitor visitTypeAnnotation(int typeRef, miteren.asm.TypePath path, String desc, boolean visible) {
         return annotations(m.visitTypeAnnotation(typeRef, path(path), desc, visible));
      }

      public AnnotationVisitor visitParameterAnnotation(int parameter, String desc, boolean visible) {
         return annotations(m.visitParameterAnnotation(parameter, desc, visible));
      }

      public void visitCode() {
         m.visitCode();
      }

      public void visitInsn(int opcode) {
         m.visitInsn(opcode);
      }

      public void visitIntInsn(int opcode, int operand) {
         m.visitIntInsn(opcode, operand);
      }

      public void visitVarInsn(int opcode, int var) {
         m.visitOperandInsn(opcode, var);
      }

      public void visitTypeInsn(int opcode, String type) {
         m.visitTypeRedirect(opcode, type);
      }

      public void visitFieldInsn(int opcode, String owner, String name, String desc) {
         m.visitFieldRedirect(opcode, owner, name, desc);
      }

      public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
         m.visitMethodRedirect(opcode, owner, name, desc, itf);
      }

      public void visitInvokeDynamicInsn(String name, String desc, Handle bsm, Object... args) {
         Object[] values = new Object[args.length];
         for (int i = 0; i < args.length; i++) values[i] = value(args[i]);
         m.visitInvokeDynamicInsn(name, desc, (MemberRef) value(bsm), values);
      }

      public void visitJumpInsn(int opcode, Label label) {
         m.visitJumpInsn(opcode, (CodeLabel) label);
      }

      public void visitLabel(Label label) {
         m.visitLabel((CodeLabel) label);
      }

      public void visitLdcInsn(Object value) {
         m.visitFrameType(value(value));
      }

      public void visitIincInsn(int var, int increment) {
         m.visitIincInsn(var, increment);
      }

      public void visitTableSwitchInsn(int min, int max, Label dflt, Label... labels) {
         m.visitTableSwitchInsn(min, max, (CodeLabel) dflt, labels(labels));
      }

      public void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] labels) {
         m.visitLookupSwitchInsn((CodeLabel) dflt, keys, labels(labels));
      }

      public void visitMultiANewArrayInsn(String desc, int dims) {
         m.visitMultiANewArrayInsn(desc, dims);
      }

      public AnnotationVisitor visitInsnAnnotation(int typeRef, miteren.asm.TypePath path, String desc, boolean visible) {
         return annotations(m.visitInsnAnnotation(typeRef, path(path), desc, visible));
      }

      public void visitTryCatchBlock(Label start, Label end, Label handler, String type) {
         m.visitTryCatchBlock((CodeLabel) start, (CodeLabel) end, (CodeLabel) handler, type);
      }

      public AnnotationVisitor visitTryCatchAnnotation(int typeRef, miteren.asm.TypePath path, String desc, boolean visible) {
         return annotations(m.visitTryCatchAnnotation(typeRef, path(path), desc, visible));
      }

      public void visitLocalVariable(String name, String desc, String signature, Label start, Label end, int index) {
         m.visitLocalRedirect(name, desc, signature, (CodeLabel) start, (CodeLabel) end, index);
      }

      public AnnotationVisitor visitLocalVariableAnnotation(int typeRef, miteren.asm.TypePath path, Label[] start, Label[] end, int[] index, String desc, boolean visible) {
         return annotations(m.visitLocalVariableAnnotation(typeRef, path(path), labels(start), labels(end), index, desc, visible));
      }

      public void visitLineNumber(int line, Label start) {
         m.visitLineNumber(line, (CodeLabel) start);
      }

      public void visitMaxs(int maxStack, int maxLocals) {
         m.visitMaxs(maxStack, maxLocals);
      }

      public void visitEnd() {
         m.visitEndRedirect();
      }
   }
}
