package miteren;

import miteren.asm.Handle;
import miteren.asm.MethodVisitor;
import miteren.asm.Opcodes;
import miteren.asm.Type;

/**
 * Hands the project's visitor events to an ASM class visitor, usually a ClassBytesWriter.
 */
public class WriterVisitor extends Visitor {
   final miteren.asm.ClassVisitor cv;

   public WriterVisitor(miteren.asm.ClassVisitor cv) {
      this.cv = cv;
   }

   static miteren.asm.TypePath path(TypePath path) {
      return path == null ? null : miteren.asm.TypePath.fromString(path.toString());
   }

   static Object value(Object v) {
      if (v instanceof MemberRef) {
         MemberRef r = (MemberRef) v;
         return new Handle(r.opcode, r.owner, r.name, r.desc, r.itf);
      }
      return v instanceof PrimitiveType ? Type.getType(AsmUtil.describe((PrimitiveType) v)) : v;
   }

   static AnnotationVisitor annotations(miteren.asm.AnnotationVisitor av) {
      return av == null ? null : new AnnotationVisitor(Opcodes.ASM6) {
         public void visitValue(String key, Object value) {
            av.visit(key, value(value));
         }

         public void visitEnum(String key, String desc, String value) {
            av.visitEnum(key, desc, value);
         }

         public AnnotationVisitor visitAnnotation(String key, String desc) {
            return annotations(av.visitAnnotation(key, desc));
         }

         public AnnotationVisitor visitArray(String key) {
            return annotations(av.visitArray(key));
         }

         public void visitEnd() {
            av.visitEnd();
         }
      };
   }

   public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
      cv.visit(version, access, name, signature, superName, interfaces);
   }

   public void visitSourceDebug(String source, String debug) {
      cv.visitSource(source, debug);
   }

   public void visitSourceFile(String nestHost) {
      cv.visitNestHost(nestHost);
   }

   public void visitOuterClass(String owner, String name, String desc) {
      cv.visitOuterClass(owner, name, desc);
   }

   public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
      return annotations(cv.visitAnnotation(desc, visible));
   }

   public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath path, String desc, boolean visible) {
      return annotations(cv.visitTypeAnnotation(typeRef, path(path), desc, visible));
   }

   public void visitNestMember(String member) {
      cv.visitNestMember(member);
   }

   public void visitInnerClass(String name, String outer, String inner, int access) {
      cv.visitInnerClass(name, outer, inner, access);
   }

   public FieldVisitor visitField(int access, String name, String desc, String signature, Object value) {
      miteren.asm.FieldVisitor fv = cv.visitField(access, name, desc, signature, value);
      return fv == null ? null : new FieldVisitor(Opcodes.ASM6) {
         public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
            return annotations(fv.visitAnnotation(desc, visible));
         }

         public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath path, String desc, boolean visible) {
            return annotations(fv.visitTypeAnnotation(typeRef, path(path), desc, visible));
         }

         public void visitEnd() {
            fv.visitEnd();
         }
      };
   }

   public InsnVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
      MethodVisitor mv = cv.visitMethod(access, name, desc, signature, exceptions);
      return mv == null ? null : new Methods(mv);
   }

   public void visitEnd() {
      cv.visitEnd();
   }

   static final class Methods extends InsnVisitor {
      final MethodVisitor m;

      Methods(MethodVisitor m) {
         super(Opcodes.ASM6);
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

      public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath path, String desc, boolean visible) {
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

      public void visitOperandInsn(int opcode, int var) {
         m.visitVarInsn(opcode, var);
      }

      public void visitTypeRedirect(int opcode, String type) {
         m.visitTypeInsn(opcode, type);
      }

      public void visitFieldRedirect(int opcode, String owner, String name, String desc) {
         m.visitFieldInsn(opcode, owner, name, desc);
      }

      public void visitMethodRedirect(int opcode, String owner, String name, String desc, boolean itf) {
         m.visitMethodInsn(opcode, owner, name, desc, itf);
      }

      public void visitInvokeDynamicInsn(String name, String desc, MemberRef bsm, Object... args) {
         Object[] values = new Object[args.length];
         for (int i = 0; i < args.length; i++) values[i] = value(args[i]);
         m.visitInvokeDynamicInsn(name, desc, (Handle) value(bsm), values);
      }

      public void visitJumpInsn(int opcode, CodeLabel label) {
         m.visitJumpInsn(opcode, label);
      }

      public void visitLabel(CodeLabel label) {
         m.visitLabel(label);
      }

      public void visitFrameType(Object value) {
         m.visitLdcInsn(value(value));
      }

      public void visitIincInsn(int var, int increment) {
         m.visitIincInsn(var, increment);
      }

      public void visitTableSwitchInsn(int min, int max, CodeLabel dflt, CodeLabel... labels) {
         m.visitTableSwitchInsn(min, max, dflt, labels);
      }

      public void visitLookupSwitchInsn(CodeLabel dflt, int[] keys, CodeLabel[] labels) {
         m.visitLookupSwitchInsn(dflt, keys, labels);
      }

      public void visitMultiANewArrayInsn(String desc, int dims) {
         m.visitMultiANewArrayInsn(desc, dims);
      }

      public AnnotationVisitor visitInsnAnnotation(int typeRef, TypePath path, String desc, boolean visible) {
         return annotations(m.visitInsnAnnotation(typeRef, path(path), desc, visible));
      }

      public void visitTryCatchBlock(CodeLabel start, CodeLabel end, CodeLabel handler, String type) {
         m.visitTryCatchBlock(start, end, handler, type);
      }

      public AnnotationVisitor visitTryCatchAnnotation(int typeRef, TypePath path, String desc, boolean visible) {
         return annotations(m.visitTryCatchAnnotation(typeRef, path(path), desc, visible));
      }

      public void visitLocalRedirect(String name, String desc, String signature, CodeLabel start, CodeLabel end, int index) {
         m.visitLocalVariable(name, desc, signature, start, end, index);
      }

      public AnnotationVisitor visitLocalVariableAnnotation(int typeRef, TypePath path, CodeLabel[] start, CodeLabel[] end, int[] index, String desc, boolean visible) {
         return annotations(m.visitLocalVariableAnnotation(typeRef, path(path), start, end, index, desc, visible));
      }

      public void visitLineNumber(int line, CodeLabel start) {
         m.visitLineNumber(line, start);
      }

      public void visitMaxs(int maxStack, int maxLocals) {
         m.visitMaxs(maxStack, maxLocals);
      }

      public void visitEndRedirect() {
         m.visitEnd();
      }
   }
}
