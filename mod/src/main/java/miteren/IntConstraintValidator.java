package miteren;

import java.lang.annotation.Annotation;

final class IntConstraintValidator implements AnnotationMatcher {
	@Override
	public final boolean matches(Annotation annotation, Object value) {
		IntRange range = (IntRange) annotation;
		if (!(value instanceof Integer))
			throw new RuntimeException("invalid type " + (value == null ? "null" : value.getClass().getName()) + " for int constraint");
		int number = ((Integer) value).intValue();

		if (number < range.min())
			return false;
		if (number > range.max()) {
			return false;
		}
		if (range.allowed().length > 0) {
			boolean found = false;
			int[] allowed; int count = (allowed = range.allowed()).length;
			for (int k = 0; k < count; k++) {
				int candidate = allowed[k];
				if (candidate == number) {
					found = true;
					break;
				}
			}

			return found;
		}

		return true;
	}
}
