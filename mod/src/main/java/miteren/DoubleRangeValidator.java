/*
 * Checks a value against a DoubleRange annotation. A null or non-Double value throws a
 * RuntimeException, a value outside min to max fails, and finiteOnly also rejects NaN and
 * infinities.
 */
package miteren;

import java.lang.annotation.Annotation;

final class DoubleRangeValidator
implements AnnotationMatcher
{
    public DoubleRangeValidator()
    {
    }

    @Override
    public final boolean matches(Annotation annotation, Object value)
    {
        DoubleRange range = (DoubleRange)annotation;
        if(!(value instanceof Double))
            throw new RuntimeException((new StringBuilder()).append("invalid type ").append(value != null ? value.getClass().getName() : "null").append(" for double constraint").toString());
        double number = ((Double)value).doubleValue();
        if(number < range.min() || number > range.max())
            return false;
        // NaN slips past the range test because every comparison with it is false, so only
        // finiteOnly rejects it.
        return !range.finiteOnly() || !Double.isNaN(number) && !Double.isInfinite(number);
    }

}
