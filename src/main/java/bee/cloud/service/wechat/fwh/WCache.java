/*
 * Holds one Cache for the group "wechat", obtained from CacheManage at class load.
 */
package bee.cloud.service.wechat.fwh;

import bee.cloud.cache.Cache;
import bee.cloud.cache.CacheManage;

public class WCache {

	private static String GROUP = "wechat";
	
	public static final Cache cache = CacheManage.getCache(GROUP);
}
