package miteren;

interface MethodTransformer extends MethodTransform {
}
