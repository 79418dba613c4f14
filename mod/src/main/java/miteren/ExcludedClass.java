package miteren;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the LWJGL wrappers that call LWJGL directly, on the calling thread. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ExcludedClass {
}
