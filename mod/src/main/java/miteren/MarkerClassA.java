package miteren;

/**
 * Empty class; its only content is the Instrumented annotation.
 */
@Instrumented
public class MarkerClassA {
}
