package bee.cloud.service.wechat.proxy.work;

import static org.assertj.core.api.Assertions.assertThat;

import bee.cloud.engine.db.core.CBase;
import bee.cloud.service.wechat.proxy.message.receive.event.Subscribe;
import bee.cloud.service.wechat.proxy.message.receive.event.UnSubscribe;
import bee.cloud.service.wechat.proxy.work.entity.ReplyMsg;
import bee.cloud.service.wechat.proxy.work.user.SubscribeWork;
import bee.cloud.service.wechat.proxy.work.user.UnSubscribeWork;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The subscriber queues and the reply-message cache on the "wechat" cache.
 */
class CachesTest {

	private static Map<String, String> push(String openid, String event) {
		return Map.of("ToUserName", "gh_cache", "FromUserName", openid, "CreateTime", "1700000000", "MsgType", "event",
				"Event", event);
	}

	@Test
	void subscribeAndUnsubscribeQueuesPopFirstInFirstOut() {
		while (SubscribeWork.getOpenid() != null || UnSubscribeWork.getOpenid() != null) {
			// drain what other tests left
		}
		SubscribeWork.on(new Subscribe(push("oSub1", "subscribe")));
		UnSubscribeWork.on(new UnSubscribe(push("oUns1", "unsubscribe")));
		SubscribeWork.on(new Subscribe(push("oSub2", "subscribe")));
		UnSubscribeWork.on(new UnSubscribe(push("oUns2", "unsubscribe")));

		// each entry is "originalid,openid"
		assertThat(SubscribeWork.getOpenid()).isEqualTo("gh_cache,oSub1");
		assertThat(SubscribeWork.getOpenid()).isEqualTo("gh_cache,oSub2");
		assertThat(SubscribeWork.getOpenid()).isNull();
		assertThat(UnSubscribeWork.getOpenid()).isEqualTo("gh_cache,oUns1");
		assertThat(UnSubscribeWork.getOpenid()).isEqualTo("gh_cache,oUns2");
		assertThat(UnSubscribeWork.getOpenid()).isNull();
	}

	@Test
	void replyMsgCacheRoundTripAndMissingEntry() {
		ReplyMsg msg = new ReplyMsg();
		msg.setReplyMsgId(42);
		msg.setOriginalid("gh_cache");
		msg.setKeyword("hello");
		msg.setMsgType("text");
		msg.setContent("你好");
		msg.setValid(1);
		msg.cache();

		assertThat(ReplyMsg.cache("gh_cache", "hello")).usingRecursiveComparison().isEqualTo(msg);
		assertThat(ReplyMsg.cache("gh_cache", "nothing")).isNull();
	}

	@Test
	void copyFromTableBeanAndFromAnotherReplyMsg() {
		bee.cloud.service.wechat.bean.ReplyMsg row = new bee.cloud.service.wechat.bean.ReplyMsg();
		row.setReply_msg_id("7");
		row.setOriginalid("gh_cache");
		row.setKeyword("menu");
		row.setMsg_type("news");
		row.setContent("[1,2]");
		row.setValid(1);

		ReplyMsg fromRow = new ReplyMsg();
		fromRow.copy((CBase) row);
		assertThat(fromRow.toMap()).isEqualTo(Map.of("reply_msg_id", "7", "originalid", "gh_cache", "keyword", "menu",
				"msg_type", "news", "content", "[1,2]", "valid", "1"));

		ReplyMsg copy = new ReplyMsg();
		copy.copy(fromRow);
		assertThat(copy).usingRecursiveComparison().isEqualTo(fromRow);
	}
}
