package miteren;

import java.lang.annotation.Annotation;

final class IntConstraintValidator implements AnnotationMatcher {
	@Override
	public final boolean matches(Annotation paramAnnotation, Object paramObject) {
		IntRange localIntRange = (IntRange) paramAnnotation;
		if (!(paramObject instanceof Integer))
			throw new RuntimeException("invalid type " + (paramObject == null ? "null" : paramObject.getClass().getName()) + " for int constraint");
		int i = ((Integer) paramObject).intValue();

		if (i < localIntRange.min())
			return false;
		if (i > localIntRange.max()) {
			return false;
		}
		if (localIntRange.allowed().length > 0) {
			boolean bool = false;
			int[] arrayOfInt; int j = (arrayOfInt = localIntRange.allowed()).length;
			for (int k = 0; k < j; k++) {
				int m = arrayOfInt[k];
				if (m == i) {
					bool = true;
					break;
				}
			}

			return bool ? true : false;
		}

		return true;
	}
}
