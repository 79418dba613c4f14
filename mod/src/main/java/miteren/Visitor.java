package miteren;

/**
 * Receives a class's events in order and passes each on to delegate, if there is one.
 */
public class Visitor {
   public Visitor delegate;

   public Visitor() {
   }

   public Visitor(Visitor delegate) {
      this.delegate = delegate;
   }

   public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
      if (delegate != null) delegate.visit(version, access, name, signature, superName, interfaces);
   }

   /** The source file and the debug extension. */
   public void visitSourceDebug(String source, String debug) {
      if (delegate != null) delegate.visitSourceDebug(source, debug);
   }

   /** The nest host. */
   public void visitSourceFile(String nestHost) {
      if (delegate != null) delegate.visitSourceFile(nestHost);
   }

   public AnnotationVisitorBase visitModule(String name, int access, String version) {
      return delegate != null ? delegate.visitModule(name, access, version) : null;
   }

   public void visitOuterClass(String owner, String name, String descriptor) {
      if (delegate != null) delegate.visitOuterClass(owner, name, descriptor);
   }

   public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
      return delegate != null ? delegate.visitAnnotation(descriptor, visible) : null;
   }

   public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible) {
      return delegate != null ? delegate.visitTypeAnnotation(typeRef, typePath, descriptor, visible) : null;
   }

   public void visitAttribute(Attribute attribute) {
      if (delegate != null) delegate.visitAttribute(attribute);
   }

   public void visitNestMember(String member) {
      if (delegate != null) delegate.visitNestMember(member);
   }

   public void visitInnerClass(String name, String outerName, String innerName, int access) {
      if (delegate != null) delegate.visitInnerClass(name, outerName, innerName, access);
   }

   public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
      return delegate != null ? delegate.visitField(access, name, descriptor, signature, value) : null;
   }

   public InsnVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
      return delegate != null ? delegate.visitMethod(access, name, descriptor, signature, exceptions) : null;
   }

   public void visitEnd() {
      if (delegate != null) delegate.visitEnd();
   }
}
