package miteren;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Added by the ObjectHolder patch to the fields it leaves to the mod; LoaderSupport.hasMarkerAnnotation
 * reads it where ObjectHolderRegistry asked whether a field is final.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldMarker {
}
