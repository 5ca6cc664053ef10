// Stand-in of the bee framework's cache registry (the maker's framework, not served): only the members this project calls.
package bee.cloud.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManage {

	private static final Map<String, Cache> CACHES = new ConcurrentHashMap<>();

	/**
	 * @return the cache of the group, one a group
	 */
	public static Cache getCache(String group) {
		return CACHES.computeIfAbsent(group, g -> new Cache());
	}
}
