package miteren;

/**
 * A type annotation: the type reference, the path and the annotation's values.
 */
public class MethodRef extends TypeAnnotationNode {
   public MethodRef(int typeRef, TypePath typePath, String descriptor) {
      super(typeRef, typePath, descriptor);
   }

   public MethodRef(int typeRef, TypePath typePath, String descriptor, byte marker) {
      this(typeRef, typePath, descriptor);
   }
}
