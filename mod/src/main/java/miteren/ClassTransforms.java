package miteren;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The transforms registered for one class, by key: the class key, the every-method key, or a
 * method's key with or without its descriptor key.
 */
final class ClassTransforms extends LinkedHashMap<String, List<MethodTransformer>> {
}
