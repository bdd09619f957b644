/*
 * Runtime-retained annotation for methods, carrying an optional string value that defaults to
 * empty and can be read through reflection.
 */
package syratia;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodMarker {
    String value() default "";
}
