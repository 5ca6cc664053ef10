/*
 * Keyword reply message for one service, loadable from a database row, a string map or another
 * instance, and stored as a hash in WCache. The cache key comes from replacing the words
 * originalid and keyword in a template. Both writing and reading reset a 30-day expiry.
 */
package bee.cloud.service.wechat.proxy.work.entity;

import bee.cloud.engine.db.core.CBase;
import bee.cloud.service.wechat.proxy.WCache;
import bee.tool.string.Format;

import java.util.HashMap;
import java.util.Map;

public class ReplyMsg {
	/**
	 * With originalid "gh1" and keyword "hi", the key becomes "reply_msg:gh1:hi".
	 */
	private static String REPLY_MSG_CACHE_KEY = "reply_msg:originalid:keyword";
	/**
	 * 主键
	 */
	private long replyMsgId;
	/**
	 * 服务 ID
	 */
	private String originalid;
	/**
	 * 关键字
	 */
	private String keyword;
	/**
	 * 消息类型
	 */
	private String msgType;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 有效标识
	 */
	private int valid;

	/**
	 * Reads the snake_case column names of the database row; a null row leaves every field
	 * unchanged.
	 */
	public void copy(CBase tb) {
		if (tb == null) {
			return;
		}
		setReplyMsgId(tb.getValueByLong("reply_msg_id"));
		setOriginalid(tb.getValueByString("originalid"));
		setKeyword(tb.getValueByString("keyword"));
		setMsgType(tb.getValueByString("msg_type"));
		setContent(tb.getValueByString("content"));
		setValid(tb.getValueByInt("valid"));
	}

	/**
	 * Uses the same keys that toMap writes, so a cached hash round-trips. The numeric fields are
	 * parsed back from strings through Format.
	 */
	public void copy(Map<String, String> map) {
		if (map == null) {
			return;
		}
		replyMsgId = Format.objToLong(map.get("reply_msg_id"));
		originalid = map.get("originalid");
		keyword = map.get("keyword");
		msgType = map.get("msg_type");
		content = map.get("content");
		valid = Format.strToInt(map.get("valid"));
	}

	public void copy(ReplyMsg rmsg) {
		if (rmsg == null) {
			return;
		}
		replyMsgId = rmsg.getReplyMsgId();
		originalid = rmsg.getOriginalid();
		keyword = rmsg.getKeyword();
		msgType = rmsg.getMsgType();
		content = rmsg.getContent();
		valid = rmsg.getValid();
	}

	/**
	 * Numbers are written as strings through concatenation, e.g. valid 1 becomes "1".
	 */
	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<>();
		map.put("reply_msg_id", getReplyMsgId() + "");
		map.put("originalid", getOriginalid());
		map.put("keyword", getKeyword());
		map.put("msg_type", getMsgType());
		map.put("content", getContent());
		map.put("valid", getValid() + "");
		return map;
	}

	public void cache() {
		String ckey = getCacheKey();
		WCache.cache.hset(ckey, toMap());
		// 30 * 24 * 3600 = 2,592,000 seconds, i.e. 30 days, renewed on every write.
		WCache.cache.expire(ckey, 30 * 24 * 3600L);
	}

	public static ReplyMsg cache(String originalid, String keyword) {
		String ckey = getCacheKey(originalid, keyword);
		Map<String, String> map = WCache.cache.hgetAll(ckey);
		// Only a null result counts as a miss; any non-null map, even an empty one, goes on to
		// build an instance.
		if (map == null) {
			return null;
		}
		// A read also renews the expiry, so replies that are looked up stay cached.
		WCache.cache.expire(ckey, 30 * 24 * 3600L);
		ReplyMsg rmsg = new ReplyMsg();
		rmsg.copy(map);
		return rmsg;
	}

	/**
	 * originalid and keyword must both be non-null, since String.replace throws on a null
	 * replacement.
	 */
	public String getCacheKey() {
		return REPLY_MSG_CACHE_KEY.replace("originalid", getOriginalid()).replace("keyword", getKeyword());
	}

	public static String getCacheKey(String originalid, String keyword) {
		return REPLY_MSG_CACHE_KEY.replace("originalid", originalid).replace("keyword", keyword);
	}

	public long getReplyMsgId() {
		return replyMsgId;
	}

	public void setReplyMsgId(long replyMsgId) {
		this.replyMsgId = replyMsgId;
	}

	public String getOriginalid() {
		return originalid;
	}

	public void setOriginalid(String originalid) {
		this.originalid = originalid;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	@Override
	public String toString() {
		// Returns only the class name, with no field values.
		return "ReplyMsg";
	}
}
