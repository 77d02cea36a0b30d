package lombok;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose exceptions pass undeclared. A marker only: no annotation processor runs,
 * and the parser's exceptions are unchecked.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface SneakyThrows {
    Class<? extends Throwable>[] value() default {};
}
