package miteren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class AsmUtil {
   static List toList(String[] names) {
      return names == null ? new ArrayList() : new ArrayList(Arrays.asList(names));
   }

   static List labelList(Label2[] labels) {
      return new ArrayList(Arrays.asList(labels));
   }

   static List intList(int[] values) {
      return Helpers.toList(values);
   }

   static String describe(PrimitiveType type) {
      String slice = type.descriptors.substring(type.begin, type.end);
      return type.sort == 10 || type.sort == 12 ? 'L' + slice + ';' : slice;
   }

   static <T extends AbstractInsn> T copyAnnotations(T copy, AbstractInsn insn) {
      copy.visibleTypeAnnotations = insn.visibleTypeAnnotations;
      copy.invisibleTypeAnnotations = insn.invisibleTypeAnnotations;
      return copy;
   }

   static <T extends AbstractInsn> T cloneAnnotations(T copy, AbstractInsn insn) {
      return copyAnnotations(copy, insn);
   }

   static Label2 cloneLabel(Label2 label, Map labels) {
      return (Label2) labels.get(label);
   }

   static CodeLabel labelOf(Label2 label) {
      return label.getLabel();
   }

   static void acceptAnnotations(AbstractInsn insn, InsnVisitor visitor) {
      for (int i = 0; i < 2; i++) {
         List list = i == 0 ? insn.visibleTypeAnnotations : insn.invisibleTypeAnnotations;
         if (list != null) for (Object o : list) {
            MethodRef a = (MethodRef) o;
            ArrayUtils.bindField(a, visitor.visitInsnAnnotation(a.access, a.type, a.descriptor, i == 0));
         }
      }
   }

   /** Replays a field to a class visitor. */
   static void emitField(FieldInfo2 field, Visitor visitor) {
      ClassVisitor fv = visitor.visitField(field.access, field.name, field.desc, field.signature, field.value);
      if (fv == null) return;
      ArrayUtils.bindAll(field.visibleAnnotations, field.invisibleAnnotations, fv::visitAnnotation);
      ArrayUtils.bindTypes(field.visibleTypeAnnotations, field.invisibleTypeAnnotations, fv::visitTypeAnnotation);
      if (field.attributes != null) for (Object a : field.attributes) fv.visitAttribute((Resource) a);
      fv.visitEnd();
   }

   static int getSort(PrimitiveType type) {
      return type.sort;
   }

   static String getInternalName(PrimitiveType type) {
      return type.descriptors.substring(type.begin, type.end);
   }

   static PrimitiveType getObjectType(String internalName) {
      return new PrimitiveType(12, internalName, 0, internalName.length());
   }

   static List argumentTypes(String desc) {
      List types = new ArrayList();
      for (miteren.asm.Type t : miteren.asm.Type.getArgumentTypes(desc)) types.add(t.getDescriptor());
      return types;
   }

   static String returnType(String desc) {
      return miteren.asm.Type.getReturnType(desc).getDescriptor();
   }

   static int sizeOf(String desc) {
      return miteren.asm.Type.getType(desc).getSize();
   }

   static int loadOpcode(String desc) {
      return miteren.asm.Type.getType(desc).getOpcode(21);
   }

   static InsnNode returnInsn(String desc) {
      return new InsnNode(miteren.asm.Type.getType(desc).getOpcode(172));
   }

   static FieldInfo staticCall(String path, String desc) {
      return ArrayUtils.staticCall(path, desc);
   }

   static void addInsn(MethodWriter list, AbstractInsn insn) {
      list.add(insn);
   }

   static void clearInsns(MethodWriter list) {
      list.clear();
   }

   static void insertBefore(MethodWriter list, AbstractInsn at, AbstractInsn insn) {
      list.insertBefore(at, insn);
   }

   static boolean optionEnabled(int value, int min) {
      return value >= min;
   }

   static ClassReader newReader(java.nio.ByteBuffer buffer) {
      byte[] bytes = new byte[buffer.remaining()];
      buffer.duplicate().get(bytes);
      return new ClassReader(bytes);
   }

   static void accept(ClassReader reader, Visitor visitor, int flags) {
      reader.accept(visitor, flags);
   }

   static java.nio.ByteBuffer toByteBuffer(ClassBytesWriter writer, java.nio.ByteBuffer original) {
      return java.nio.ByteBuffer.wrap(writer.toByteArray());
   }
}
