package miteren;

/**
 * Receives one method's events and passes each on to delegate, if there is one. The ...Redirect
 * names are the type, field, method, frame, local variable and end events; visitFrameType is ldc and
 * visitOperandInsn a local variable instruction. Some events have a second name that subclasses
 * override: the first name calls the second, which passes the event on.
 */
public class InsnVisitor {
   public final int api;
   public InsnVisitor delegate;
   public Object pending;

   public InsnVisitor(int api) {
      this.api = api;
   }

   public InsnVisitor(int api, InsnVisitor delegate) {
      this.api = api;
      this.delegate = delegate;
   }

   public void visitParameter(String name, int access) {
      if (delegate != null) delegate.visitParameter(name, access);
   }

   public AnnotationVisitor visitAnnotationDefault() {
      return delegate != null ? delegate.visitAnnotationDefault() : null;
   }

   public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
      return delegate != null ? delegate.visitAnnotation(descriptor, visible) : null;
   }

   public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible) {
      return forwardTypeAnnotation(typeRef, typePath, descriptor, visible);
   }

   public AnnotationVisitor forwardTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible) {
      return delegate != null ? delegate.visitTypeAnnotation(typeRef, typePath, descriptor, visible) : null;
   }

   public AnnotationVisitor visitParameterAnnotation(int parameter, String descriptor, boolean visible) {
      return delegate != null ? delegate.visitParameterAnnotation(parameter, descriptor, visible) : null;
   }

   public void visitAttribute(Attribute attribute) {
      if (delegate != null) delegate.visitAttribute(attribute);
   }

   public void visitCode() {
      if (delegate != null) delegate.visitCode();
   }

   public void visitFrameRedirect(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
      visitFrame(type, nLocal, local, nStack, stack);
   }

   public void visitFrame(int type, int nLocal, Object[] local, int nStack, Object[] stack) {
      if (delegate != null) delegate.visitFrameRedirect(type, nLocal, local, nStack, stack);
   }

   public void visitInsn(int opcode) {
      if (delegate != null) delegate.visitInsn(opcode);
   }

   public void visitIntInsn(int opcode, int operand) {
      if (delegate != null) delegate.visitIntInsn(opcode, operand);
   }

   public void visitOperandInsn(int opcode, int var) {
      if (delegate != null) delegate.visitOperandInsn(opcode, var);
   }

   public void visitTypeRedirect(int opcode, String type) {
      visitTypeInsn(opcode, type);
   }

   public void visitTypeInsn(int opcode, String type) {
      if (delegate != null) delegate.visitTypeRedirect(opcode, type);
   }

   public void visitFieldRedirect(int opcode, String owner, String name, String descriptor) {
      visitFieldInsn(opcode, owner, name, descriptor);
   }

   public void visitFieldInsn(int opcode, String owner, String name, String descriptor) {
      forwardFieldInsn(opcode, owner, name, descriptor);
   }

   public void forwardFieldInsn(int opcode, String owner, String name, String descriptor) {
      if (delegate != null) delegate.visitFieldRedirect(opcode, owner, name, descriptor);
   }

   public void visitMethodRedirect(int opcode, String owner, String name, String descriptor, boolean itf) {
      visitMethodInsn(opcode, owner, name, descriptor, itf);
   }

   public void visitMethodInsn(int opcode, String owner, String name, String descriptor, boolean itf) {
      if (delegate != null) delegate.visitMethodRedirect(opcode, owner, name, descriptor, itf);
   }

   public void visitInvokeDynamicInsn(String name, String descriptor, MemberRef bsm, Object... bsmArgs) {
      if (delegate != null) delegate.visitInvokeDynamicInsn(name, descriptor, bsm, bsmArgs);
   }

   public void visitJumpInsn(int opcode, CodeLabel label) {
      if (delegate != null) delegate.visitJumpInsn(opcode, label);
   }

   public void visitLabel(CodeLabel label) {
      if (delegate != null) delegate.visitLabel(label);
   }

   public void visitFrameType(Object value) {
      visitLdcInsn(value);
   }

   public void visitLdcInsn(Object value) {
      if (delegate != null) delegate.visitFrameType(value);
   }

   public void visitIincInsn(int var, int increment) {
      if (delegate != null) delegate.visitIincInsn(var, increment);
   }

   public void visitTableSwitchInsn(int min, int max, CodeLabel dflt, CodeLabel... labels) {
      if (delegate != null) delegate.visitTableSwitchInsn(min, max, dflt, labels);
   }

   public void visitLookupSwitchInsn(CodeLabel dflt, int[] keys, CodeLabel[] labels) {
      if (delegate != null) delegate.visitLookupSwitchInsn(dflt, keys, labels);
   }

   public void visitMultiANewArrayInsn(String descriptor, int dims) {
      forwardMultiANewArrayInsn(descriptor, dims);
   }

   public void forwardMultiANewArrayInsn(String descriptor, int dims) {
      if (delegate != null) delegate.visitMultiANewArrayInsn(descriptor, dims);
   }

   public AnnotationVisitor visitInsnAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible) {
      return delegate != null ? delegate.visitInsnAnnotation(typeRef, typePath, descriptor, visible) : null;
   }

   public void visitTryCatchBlock(CodeLabel start, CodeLabel end, CodeLabel handler, String type) {
      if (delegate != null) delegate.visitTryCatchBlock(start, end, handler, type);
   }

   public AnnotationVisitor visitTryCatchAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible) {
      return delegate != null ? delegate.visitTryCatchAnnotation(typeRef, typePath, descriptor, visible) : null;
   }

   public void visitLocalRedirect(String name, String descriptor, String signature, CodeLabel start, CodeLabel end, int index) {
      visitLocalVariable(name, descriptor, signature, start, end, index);
   }

   public void visitLocalVariable(String name, String descriptor, String signature, CodeLabel start, CodeLabel end, int index) {
      if (delegate != null) delegate.visitLocalRedirect(name, descriptor, signature, start, end, index);
   }

   public AnnotationVisitor visitLocalVariableAnnotation(int typeRef, TypePath typePath, CodeLabel[] start, CodeLabel[] end, int[] index, String descriptor, boolean visible) {
      return delegate != null ? delegate.visitLocalVariableAnnotation(typeRef, typePath, start, end, index, descriptor, visible) : null;
   }

   public void visitLineNumber(int line, CodeLabel start) {
      if (delegate != null) delegate.visitLineNumber(line, start);
   }

   public void visitMaxs(int maxStack, int maxLocals) {
      if (delegate != null) delegate.visitMaxs(maxStack, maxLocals);
   }

   public void visitEndRedirect() {
      if (delegate != null) delegate.visitEndRedirect();
   }

   public final AnnotationVisitor openField(String descriptor, boolean visible) {
      return visitAnnotation(descriptor, visible);
   }

   public final AnnotationVisitor openParamField(int parameter, String descriptor, boolean visible) {
      return visitParameterAnnotation(parameter, descriptor, visible);
   }

   public final AnnotationVisitor openMethod(int typeRef, TypePath typePath, String descriptor, boolean visible) {
      return visitTypeAnnotation(typeRef, typePath, descriptor, visible);
   }

   public final void addLocalVar(Attribute attribute) {
      visitAttribute(attribute);
   }

   public final AnnotationVisitor getSourceVisitor() {
      return visitAnnotationDefault();
   }
}
