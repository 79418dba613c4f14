package miteren;

/**
 * Receives one annotation's values and passes each on to next, if there is one.
 */
public class AnnotationVisitor {
   public final int api;
   public AnnotationVisitor next;

   public AnnotationVisitor(int api) {
      this.api = api;
   }

   public AnnotationVisitor(int api, AnnotationVisitor next) {
      this.api = api;
      this.next = next;
   }

   public void visitValue(String key, Object value) {
      if (next != null) next.visitValue(key, value);
   }

   public void visitEnum(String key, String descriptor, String value) {
      if (next != null) next.visitEnum(key, descriptor, value);
   }

   public AnnotationVisitor visitAnnotation(String key, String descriptor) {
      return next != null ? next.visitAnnotation(key, descriptor) : null;
   }

   public AnnotationVisitor visitArray(String key) {
      return next != null ? next.visitArray(key) : null;
   }

   public void visitEnd() {
      if (next != null) next.visitEnd();
   }
}
