/*
 * Holds the addressing shared by every XML reply and renders the common envelope around a
 * type-specific body. The fields come from init with a received message, from the map constructor,
 * or from the setters. Subclasses call toString here, which fills the header and leaves the body
 * placeholder for them to replace with their own element.
 */
package bee.cloud.service.wechat.fwh.message.reply;

import bee.cloud.service.wechat.fwh.message.receive.Receive;
import bee.tool.string.Format;

import java.util.Map;

public abstract class Reply {
	/**
	 * Placeholder that each subclass replaces after calling super.toString.
	 */
	protected static final String BODY = "#Body#";
	private static String base;

	static {
		StringBuffer sb = new StringBuffer();
		sb.append("<xml>");
		sb.append("<ToUserName><![CDATA[#ToUserName#]]></ToUserName>");
		sb.append("<FromUserName><![CDATA[#FromUserName#]]></FromUserName>");
		sb.append("<CreateTime>#CreateTime#</CreateTime>");
		sb.append("<MsgType><![CDATA[#MsgType#]]></MsgType>");
		sb.append(BODY);
		sb.append("</xml>");
		base = sb.toString();
		sb = null;
	}

	private String openid;
	private String originalid;
	private long CreateTime;

	public Reply() {
	}

	/**
	 * Copies the addressing from the received message and stamps the current time in seconds, e.g.
	 * 1700000000123 ms becomes 1700000000.
	 */
	public void init(Receive receive) {
		this.openid = receive.getOpenid();
		this.originalid = receive.getOriginalid();
		CreateTime = System.currentTimeMillis() / 1000;
	}

	/**
	 * Swaps roles: the incoming sender becomes openid, the reply's recipient, and the incoming
	 * recipient becomes originalid. CreateTime ends as the value parsed from the map.
	 */
	public Reply(Map<String, String> map) {
		CreateTime = System.currentTimeMillis();
		this.openid = map.get("FromUserName");
		this.originalid = map.get("ToUserName");
		this.CreateTime = Format.strToLong(map.get("CreateTime"));
	}

	public abstract String getMsgType();

	/**
	 * @return the openid
	 */
	public String getOpenid() {
		return openid;
	}

	/**
	 * @param openid
	 *            the openid to set
	 */
	public void setOpenid(String openid) {
		this.openid = openid;
	}

	/**
	 * @return the originalid
	 */
	public String getOriginalid() {
		return originalid;
	}

	/**
	 * @param originalid
	 *            the originalid to set
	 */
	public void setOriginalid(String originalid) {
		this.originalid = originalid;
	}

	/**
	 * @return the createTime
	 */
	public long getCreateTime() {
		return CreateTime;
	}

	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public void setCreateTime(long createTime) {
		this.CreateTime = createTime;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		// openid fills ToUserName and originalid fills FromUserName, and each must be non-null or
		// replace throws.
		return base.replace("#ToUserName#", openid)
				.replace("#FromUserName#", originalid)
				.replace("#CreateTime#", CreateTime + "")
				.replace("#MsgType#", getMsgType());
	}

}
