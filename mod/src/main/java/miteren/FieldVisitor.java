package miteren;

/**
 * Receives one field's events and passes each on to delegate, if there is one. An event's first
 * name calls its second, which subclasses may override and which passes the event on; the open
 * and add names are the same events for callers.
 */
public class FieldVisitor {
   public int api;
   public FieldVisitor delegate;

   public FieldVisitor() {
   }

   public FieldVisitor(int api) {
      this.api = api;
   }

   public FieldVisitor(int api, FieldVisitor delegate) {
      this.api = api;
      this.delegate = delegate;
   }

   public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
      return getOrCreateChild(descriptor, visible);
   }

   public AnnotationVisitor getOrCreateChild(String descriptor, boolean visible) {
      return delegate != null ? delegate.visitAnnotation(descriptor, visible) : null;
   }

   public AnnotationVisitor visitTypeAnnotation(int typeRef, TypePath typePath, String descriptor, boolean visible) {
      return addEntry(typeRef, typePath, descriptor, visible);
   }

   public AnnotationVisitor addEntry(int typeRef, TypePath typePath, String descriptor, boolean visible) {
      return delegate != null ? delegate.visitTypeAnnotation(typeRef, typePath, descriptor, visible) : null;
   }

   public void visitAttribute(Attribute attribute) {
      addChild(attribute);
   }

   public void addChild(Attribute attribute) {
      if (delegate != null) delegate.visitAttribute(attribute);
   }

   public void visitEnd() {
      finish();
   }

   public void finish() {
      if (delegate != null) delegate.visitEnd();
   }

   public final AnnotationVisitor openField(String descriptor, boolean visible) {
      return visitAnnotation(descriptor, visible);
   }

   public final AnnotationVisitor openMethod(int typeRef, TypePath typePath, String descriptor, boolean visible) {
      return visitTypeAnnotation(typeRef, typePath, descriptor, visible);
   }

   public final void addLocalVar(Attribute attribute) {
      visitAttribute(attribute);
   }
}
