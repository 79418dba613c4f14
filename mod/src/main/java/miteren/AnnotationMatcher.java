/*
 * Decides whether an annotation, together with an object instance, counts as a match.
 */
package miteren;

import java.lang.annotation.Annotation;

public interface AnnotationMatcher
{
    boolean matches(Annotation annotation, Object instance);
}
