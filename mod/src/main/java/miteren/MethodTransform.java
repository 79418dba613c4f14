package miteren;

/**
 * The transform contract under the name most patch classes implement.
 */
interface MethodTransform extends MethodTransformer {
}
