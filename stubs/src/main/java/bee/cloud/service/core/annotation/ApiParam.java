// Stand-in of the bee framework's annotation (the maker's framework, not served).
package bee.cloud.service.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Documents a param of an API.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiParam {
	String name();
	boolean required() default false;
	String title() default "";
	String memo() default "";
	int length() default -1;
}
