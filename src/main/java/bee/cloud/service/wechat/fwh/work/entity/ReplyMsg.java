/*
 * Holds one reply-message record and moves it between a database row, a string map and a cache
 * hash. The copy overloads fill fields from a CommTable, a map or another ReplyMsg. toMap is the
 * reverse of the map copy and feeds cache(), which stores the hash under a key built from
 * originalid and keyword with a 30-day expiry. The static cache(originalid, keyword) reads that
 * hash back and renews the expiry on each hit.
 */
package bee.cloud.service.wechat.fwh.work.entity;

import bee.cloud.engine.db.CommTable;
import bee.cloud.service.wechat.fwh.WCache;
import bee.tool.string.Format;

import java.util.HashMap;
import java.util.Map;

public class ReplyMsg {

    /**
     * The literal words originalid and keyword are replaced by values, e.g. gh_1 and hi give
     * reply_msg:gh_1:hi; an originalid containing the word keyword is also rewritten by the second
     * replace.
     */
    private static String REPLY_MSG_CACHE_KEY="reply_msg:originalid:keyword";
    
    private long replyMsgId;
    private String originalid;
    private String keyword;
    private String msgType;
    private String content;
    private int valid;

    public ReplyMsg() {
    }

    public void copy(CommTable tb) {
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
     * Keys match those written by toMap, so a cached hash round-trips into the same fields.
     */
    public void copy(Map<String, String> map) {
        if (map == null) {
            return;
        }
        this.replyMsgId = Format.objToLong(map.get("reply_msg_id"));
        this.originalid = map.get("originalid");
        this.keyword = map.get("keyword");
        this.msgType = map.get("msg_type");
        this.content = map.get("content");
        this.valid = Format.strToInt(map.get("valid"));
    }

    public void copy(ReplyMsg rmsg) {
        if (rmsg == null) {
            return;
        }
        this.replyMsgId = rmsg.getReplyMsgId();
        this.originalid = rmsg.getOriginalid();
        this.keyword = rmsg.getKeyword();
        this.msgType = rmsg.getMsgType();
        this.content = rmsg.getContent();
        this.valid = rmsg.getValid();
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        // Numbers become decimal strings; null string fields are stored as null values.
        map.put("reply_msg_id", this.getReplyMsgId() + "");
        map.put("originalid", this.getOriginalid());
        map.put("keyword", this.getKeyword());
        map.put("msg_type", this.getMsgType());
        map.put("content", this.getContent());
        map.put("valid", this.getValid() + "");
        return map;
    }

    public void cache() {
        String ckey =this.getCacheKey();
        WCache.cache.hset(ckey, this.toMap());
        // 60*60*24*30 = 2592000, thirty days counted in seconds; the l suffix makes the product a
        // long.
        WCache.cache.expire(ckey, 60 * 60 * 24 * 30l);
    }

    public static ReplyMsg cache(String originalid,String keyword) {
        String ckey=getCacheKey(originalid, keyword);
        Map<String, String> map = WCache.cache.hgetAll(ckey);
        // Only null counts as a miss; an empty map still renews the expiry and yields a ReplyMsg
        // whose string fields are null.
        if (map == null) {
            return null;
        }
        // 重新设置过期时间
        WCache.cache.expire(ckey, 60 * 60 * 24 * 30l);
        ReplyMsg rmsg = new ReplyMsg();
        rmsg.copy(map);
        return rmsg;
    }
    
    /**
     * Must build the same key as the static overload so both cache methods address one hash;
     * originalid and keyword must be non-null, since String.replace rejects a null replacement.
     */
    public String getCacheKey() {
        return REPLY_MSG_CACHE_KEY.replace("originalid", this.getOriginalid())
            .replace("keyword", this.getKeyword());
    }

    public static String getCacheKey(String originalid, String keyword) {
        return REPLY_MSG_CACHE_KEY.replace("originalid", originalid)
            .replace("keyword", keyword);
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
        // Returns a fixed label, not the field values.
        return "ReplyMsg";
    }
}
