// Stand-in of the bee framework's bean holder (the maker's framework, not served): only the members this project calls.
package bee.cloud.core.db;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * The Spring context, for code that is not a bean.
 */
@Component
public class Holder implements ApplicationContextAware {

	private static Holder self;

	private ApplicationContext context;

	public static Holder self() {
		return self;
	}

	@Override
	public void setApplicationContext(ApplicationContext context) {
		this.context = context;
		self = this;
	}

	public <T> T getBean(Class<T> type) {
		return context.getBean(type);
	}
}
