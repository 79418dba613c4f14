package miteren;

/**
 * How generated code meets a method: BODY adds it to the code, REPLACE puts it in place of the code.
 */
final class Mode {
   static final int BODY = 0, REPLACE = 1;
}
