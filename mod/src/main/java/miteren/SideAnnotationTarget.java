package miteren;

/**
 * A member visitor that holds back its events until its side annotation is read: openResource
 * passes that annotation on, initialize ends the holding back.
 */
interface SideAnnotationTarget {
   AnnotationVisitor openResource(String descriptor, boolean visible);

   void initialize();
}
