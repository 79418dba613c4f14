/*
 * Runtime-retained field annotation; its DEFAULT matcher is an implicitly static constant created
 * once when the annotation type initializes.
 */
package miteren;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface Configurable {

    public AnnotationMatcher DEFAULT = new DefaultAnnotationMatcher();
}
