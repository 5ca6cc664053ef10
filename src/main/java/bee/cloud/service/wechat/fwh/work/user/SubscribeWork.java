/*
 * Queues subscribe events in the cache as originalid,openid strings; on pushes onto the left of
 * the list and getOpenid pops from the right, so entries come out oldest first.
 */
package bee.cloud.service.wechat.fwh.work.user;

import bee.cloud.service.wechat.fwh.WCache;
import bee.cloud.service.wechat.fwh.message.receive.event.Subscribe;

/**
 * 关注工作，主要是缓存
 *
 */
public class SubscribeWork {
	
	public static final String CACHE_KEY="subscribe";
	
	/**
	 * The queued value is originalid then openid.
	 */
	public static void on(Subscribe subscribe) {
		String openid =subscribe.getOpenid();
		String originalid =subscribe.getOriginalid();
		
		//加入关注队列
		WCache.cache.lpush(CACHE_KEY, originalid+","+openid);
	}
	
	/**
	 * Returns the whole combined string, not only the openid.
	 */
	public static String getOpenid(){
		return WCache.cache.rpop(CACHE_KEY);
	}

}
