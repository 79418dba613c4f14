package miteren;

/**
 * Receives a module's events; the class files this mod reads have none, so all are dropped.
 */
public class AnnotationVisitorBase {
}
