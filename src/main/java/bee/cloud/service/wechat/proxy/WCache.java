/*
 * Exposes one shared cache obtained from CacheManage under the group name wechat.
 */
package bee.cloud.service.wechat.proxy;

import bee.cloud.cache.Cache;
import bee.cloud.cache.CacheManage;

public class WCache {

	private static String GROUP = "wechat";

	public static final Cache cache = CacheManage.getCache(GROUP);

}
