/*
 * Queues unsubscribe events in the WCache list "unsubscribe" as "originalid,openid" strings; on
 * pushes left and getOpenid pops right, giving first-in first-out order.
 */
package bee.cloud.service.wechat.proxy.work.user;

import bee.cloud.service.wechat.proxy.WCache;
import bee.cloud.service.wechat.proxy.message.receive.event.UnSubscribe;

public class UnSubscribeWork {
	public static final String CACHE_KEY = "unsubscribe";

	public static void on(UnSubscribe subscribe) {
		String openid = subscribe.getOpenid();
		String originalid = subscribe.getOriginalid();
		WCache.cache.lpush(CACHE_KEY, originalid + "," + openid);
	}

	public static String getOpenid() {
		// Returns the whole "originalid,openid" string, not only the openid.
		return WCache.cache.rpop(CACHE_KEY);
	}
}
