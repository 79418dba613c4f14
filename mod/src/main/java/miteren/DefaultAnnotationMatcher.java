package miteren;

import java.lang.annotation.Annotation;

/**
 * The matcher of annotations that set no constraint: everything matches.
 */
final class DefaultAnnotationMatcher implements AnnotationMatcher {

	@Override
	public final boolean matches(Annotation annotation, Object instance) {
		return true;
	}
}
