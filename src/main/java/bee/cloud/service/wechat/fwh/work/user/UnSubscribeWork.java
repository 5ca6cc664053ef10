package bee.cloud.service.wechat.fwh.work.user;

import bee.cloud.service.wechat.fwh.WCache;
import bee.cloud.service.wechat.fwh.message.receive.event.UnSubscribe;

/**
 * 取消关注工作，加入取消关注队列
 *
 */
public class UnSubscribeWork {
	
public static final String CACHE_KEY="unsubscribe";
	
	/**
	 * As in SubscribeWork, the queued value is originalid then openid.
	 */
	public static void on(UnSubscribe subscribe) {
		String openid =subscribe.getOpenid();
		String originalid =subscribe.getOriginalid();
		
		//加入取消关注队列
		WCache.cache.lpush(CACHE_KEY, originalid+","+openid);
	}
	
	/**
	 * Pops the oldest unsubscribe entry first; returns null when the queue is empty.
	 */
	public static String getOpenid(){
		return WCache.cache.rpop(CACHE_KEY);
	}

}
