// Stand-in of the bee framework's annotation (the maker's framework, not served).
package bee.cloud.service.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A Work.WInit run once after start, in ascending order of the value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BInit {
	int value();
}
