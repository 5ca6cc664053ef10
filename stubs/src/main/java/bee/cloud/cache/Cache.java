// Stand-in of the bee framework's cache (the maker's framework, not served): only the members this project calls, in memory.
package bee.cloud.cache;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Lists and hashes by key, kept in memory; a key given a lifetime is gone after it.
 */
public class Cache {

	private final Map<String, Object> values = new HashMap<>();

	private final Map<String, Long> expires = new HashMap<>();

	@SuppressWarnings("unchecked")
	public synchronized void lpush(String key, String value) {
		((LinkedList<String>) values.computeIfAbsent(live(key), k -> new LinkedList<String>())).addFirst(value);
	}

	/**
	 * @return the last value of the list, null when it is empty
	 */
	@SuppressWarnings("unchecked")
	public synchronized String rpop(String key) {
		LinkedList<String> list = (LinkedList<String>) values.get(live(key));
		return list == null || list.isEmpty() ? null : list.removeLast();
	}

	@SuppressWarnings("unchecked")
	public synchronized void hset(String key, Map<String, String> map) {
		((Map<String, String>) values.computeIfAbsent(live(key), k -> new HashMap<String, String>())).putAll(map);
	}

	/**
	 * @return a copy of the hash, null when absent
	 */
	@SuppressWarnings("unchecked")
	public synchronized Map<String, String> hgetAll(String key) {
		Map<String, String> map = (Map<String, String>) values.get(live(key));
		return map == null ? null : new HashMap<>(map);
	}

	public synchronized void expire(String key, long seconds) {
		if (values.containsKey(live(key))) {
			expires.put(key, System.currentTimeMillis() + seconds * 1000);
		}
	}

	private String live(String key) {
		Long expire = expires.get(key);
		if (expire != null && expire <= System.currentTimeMillis()) {
			values.remove(key);
			expires.remove(key);
		}
		return key;
	}
}
