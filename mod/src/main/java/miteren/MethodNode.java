package miteren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A method: stores its visit events in public fields, its code as nodes in instructions.
 * annotationDefault holds the annotation default.
 */
public class MethodNode extends InsnVisitor {
   public int access;
   public String name;
   public String desc;
   public String signature;
   public List exceptions;
   public List parameters;
   public List visibleAnnotations;
   public List invisibleAnnotations;
   public List visibleTypeAnnotations;
   public List invisibleTypeAnnotations;
   public List attributes;
   public Object annotationDefault;
   public List[] visibleParameterAnnotations;
   public List[] invisibleParameterAnnotations;
   public MethodWriter instructions = new MethodWriter();
   public List tryCatchBlocks = new ArrayList();
   public int maxStack;
   public int maxLocals;
   public List localVariables = new ArrayList();
   public List visibleLocalVariableAnnotations;
   public List invisibleLocalVariableAnnotations;

   public MethodNode(int access, String name, String desc, String signature, String[] exceptions) {
      this(miteren.asm.Opcodes.ASM6, access, name, desc, signature, exceptions);
   }

   public MethodNode(int api, int access, String name, String desc, String signature, String[] exceptions) {
      super(api);
      this.access = access;
      this.name = name;
      this.desc = desc;
      this.signature = signature;
      this.exceptions = AsmUtil.toList(exceptions);
   }

   static List add(List list, Object e) {
      (list == null ? list = new ArrayList(1) : list).add(e);
      return list;
   }

   LabelNode label(CodeLabel label) {
      if (!(label.info instanceof LabelNode)) label.info = new LabelNode(label);
      return (LabelNode) label.info;
   }

   LabelNode[] labels(CodeLabel[] labels) {
      LabelNode[] nodes = new LabelNode[labels.length];
      for (int i = 0; i < nodes.length; i++) nodes[i] = label(labels[i]);
      return nodes;
   }

   @Override
   public void visitParameter(String name, int access) {
      parameters = add(parameters, new ParameterNode(name, access));
   }

   @Override
   public AnnotationVisitor visitAnnotationDefault() {
      return new AnnotationNode(new AnnotationDefaultList(this));
   }

   @Override
   public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
      AnnotationNode a = new AnnotationNode(descriptor);
      if (visible) visibleAnnotations = add(visibleAnnotations, a); else invisibleAnnotations = add(invisibleAnnotations, a);
      return a;
   }

   @Override
   public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible) {
      TypeAnnotation a = new TypeAnnotation(typeRef, typePath, descriptor);
      if (visible) visibleTypeAnnotations = add(visibleTypeAnnotations, a); else invisibleTypeAnnotations = add(invisibleTypeAnnotations, a);
      return a;
   }

   @Override
   public AnnotationVisitor visitParameterAnnotation(int parameter, String descriptor, boolean visible) {
      AnnotationNode a = new AnnotationNode(descriptor);
      List[] lists = visible ? visibleParameterAnnotations : invisibleParameterAnnotations;
      if (lists == null) lists = new List[miteren.asm.Type.getArgumentTypes(desc).length];
      if (lists.length <= parameter) lists = Arrays.copyOf(lists, parameter + 1);
      lists[parameter] = add(lists[parameter], a);
      if (visible) visibleParameterAnnotations = lists; else invisibleParameterAnnotations = lists;
      return a;
   }

   @Override
   public void visitAttribute(Attribute attribute) {
      attributes = add(attributes, attribute);
   }

   @Override
   public void visitInsn(int opcode) {
      instructions.add(new InsnNode(opcode));
   }

   @Override
   public void visitIntInsn(int opcode, int operand) {
      instructions.add(new IntOperandNode(opcode, operand));
   }

   @Override
   public void visitOperandInsn(int opcode, int var) {
      instructions.add(new VarInsnNode(opcode, var));
   }

   @Override
   public void visitTypeRedirect(int opcode, String type) {
      instructions.add(new TypeInsnNode(opcode, type));
   }

   @Override
   public void visitFieldRedirect(int opcode, String owner, String name, String descriptor) {
      instructions.add(new FieldInsnNode(opcode, owner, name, descriptor));
   }

   @Override
   public void visitMethodRedirect(int opcode, String owner, String name, String descriptor, boolean itf) {
      instructions.add(new MethodInsnNode(opcode, owner, name, descriptor, itf));
   }

   @Override
   public void visitInvokeDynamicInsn(String name, String descriptor, MemberRef bsm, Object... bsmArgs) {
      instructions.add(new InvokeDynamicInsn(name, descriptor, bsm, bsmArgs));
   }

   @Override
   public void visitJumpInsn(int opcode, CodeLabel label) {
      instructions.add(new JumpInsnNode(opcode, label(label)));
   }

   @Override
   public void visitLabel(CodeLabel label) {
      instructions.add(label(label));
   }

   @Override
   public void visitFrameType(Object value) {
      instructions.add(new LdcInsnNode(value));
   }

   @Override
   public void visitIincInsn(int var, int increment) {
      instructions.add(new IincInsnNode(var, increment));
   }

   @Override
   public void visitTableSwitchInsn(int min, int max, CodeLabel dflt, CodeLabel... labels) {
      instructions.add(new SwitchInsn(min, max, null, label(dflt), labels(labels)));
   }

   @Override
   public void visitLookupSwitchInsn(CodeLabel dflt, int[] keys, CodeLabel[] labels) {
      instructions.add(new SwitchInsn(0, 0, keys, label(dflt), labels(labels)));
   }

   @Override
   public void visitMultiANewArrayInsn(String descriptor, int dims) {
      instructions.add(new LineInsn(descriptor, dims));
   }

   @Override
   public AnnotationVisitor visitInsnAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible) {
      AbstractInsn insn = instructions.last;
      while (insn.opcode == -1) insn = insn.prev;
      TypeAnnotation a = new TypeAnnotation(typeRef, typePath, descriptor);
      if (visible) insn.visibleTypeAnnotations = add(insn.visibleTypeAnnotations, a); else insn.invisibleTypeAnnotations = add(insn.invisibleTypeAnnotations, a);
      return a;
   }

   @Override
   public void visitTryCatchBlock(CodeLabel start, CodeLabel end, CodeLabel handler, String type) {
      tryCatchBlocks.add(new TryCatchBlock(label(start), label(end), label(handler), type));
   }

   @Override
   public AnnotationVisitor visitTryCatchAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible) {
      TryCatchBlock block = (TryCatchBlock) tryCatchBlocks.get((typeRef & 0xFFFF00) >> 8);
      TypeAnnotation a = new TypeAnnotation(typeRef, typePath, descriptor);
      if (visible) block.visibleTypeAnnotations = add(block.visibleTypeAnnotations, a); else block.invisibleTypeAnnotations = add(block.invisibleTypeAnnotations, a);
      return a;
   }

   @Override
   public void visitLocalRedirect(String name, String descriptor, String signature, CodeLabel start, CodeLabel end, int index) {
      localVariables = add(localVariables, new LocalVariable(name, descriptor, signature, label(start), label(end), index));
   }

   @Override
   public AnnotationVisitor visitLocalVariableAnnotation(int typeRef, TypePath typePath, CodeLabel[] start, CodeLabel[] end, int[] index, String descriptor, boolean visible) {
      LocalVariableAnnotationNode a = new LocalVariableAnnotationNode(typeRef, typePath, labels(start), labels(end), index, descriptor);
      if (visible) visibleLocalVariableAnnotations = add(visibleLocalVariableAnnotations, a); else invisibleLocalVariableAnnotations = add(invisibleLocalVariableAnnotations, a);
      return a;
   }

   @Override
   public void visitLineNumber(int line, CodeLabel start) {
      instructions.add(new LineInsn(line, label(start)));
   }

   @Override
   public void visitMaxs(int maxStack, int maxLocals) {
      this.maxStack = maxStack;
      this.maxLocals = maxLocals;
   }
}
