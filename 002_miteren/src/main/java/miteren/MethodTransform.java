package miteren;

interface MethodTransform extends MethodTransformer {
}
