package miteren;

/**
 * A position in a method's code as the visitors see it: ASM's label, so it passes to the writer as is.
 */
public class CodeLabel extends miteren.asm.Label {
}
