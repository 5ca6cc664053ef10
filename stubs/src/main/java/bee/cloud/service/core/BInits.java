// Stand-in of the bee framework's start-up (the maker's framework, not served): runs the @BInit inits.
package bee.cloud.service.core;

import bee.cloud.service.base.work.Work;
import bee.cloud.service.core.annotation.BInit;
import bee.tool.log.Log;

import java.util.Comparator;
import java.util.List;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * After start, runs go() of each @BInit class under bee.cloud, in ascending order of its value.
 */
@Component
public class BInits implements ApplicationRunner {

	@Override
	public void run(ApplicationArguments args) throws Exception {
		ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
		scanner.addIncludeFilter(new AnnotationTypeFilter(BInit.class));
		List<Class<?>> inits = scanner.findCandidateComponents("bee.cloud").stream()
				.<Class<?>>map(bean -> ClassUtils.resolveClassName(bean.getBeanClassName(), null))
				.sorted(Comparator.comparingInt(type -> type.getAnnotation(BInit.class).value())).toList();
		for (Class<?> init : inits) {
			Log.info("BInit({}) {}", init.getAnnotation(BInit.class).value(), init.getName());
			((Work.WInit) init.getDeclaredConstructor().newInstance()).go();
		}
	}
}
