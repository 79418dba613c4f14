package miteren;

/**
 * A type annotation: the type reference, the path and the annotation's values.
 */
public class TypeAnnotation extends TypeAnnotationNode {
   public TypeAnnotation(int typeRef, TypePath typePath, String descriptor) {
      super(typeRef, typePath, descriptor);
   }

   public TypeAnnotation(int typeRef, TypePath typePath, String descriptor, byte marker) {
      this(typeRef, typePath, descriptor);
   }
}
