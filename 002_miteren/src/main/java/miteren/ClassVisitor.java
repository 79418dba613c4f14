package miteren;

/**
 * Receives one field's events and passes each on to delegate, if there is one.
 */
public class ClassVisitor {
   public int api;
   public ClassVisitor delegate;

   public ClassVisitor() {
   }

   public ClassVisitor(int api) {
      this.api = api;
   }

   public ClassVisitor(int api, ClassVisitor delegate) {
      this.api = api;
      this.delegate = delegate;
   }

   public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
      return delegate != null ? delegate.visitAnnotation(descriptor, visible) : null;
   }

   public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible) {
      return delegate != null ? delegate.visitTypeAnnotation(typeRef, typePath, descriptor, visible) : null;
   }

   public void visitAttribute(Resource attribute) {
      if (delegate != null) delegate.visitAttribute(attribute);
   }

   public void visitEnd() {
      if (delegate != null) delegate.visitEnd();
   }
}
