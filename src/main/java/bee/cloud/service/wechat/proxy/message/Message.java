/*
 * Builds the XML text of an outgoing message from one shared template. A subclass supplies
 * getMsgType and fills the #Body# placeholder that toString leaves in place. The base class fills
 * the two user names, the time and the type. The fields come either from a received message
 * through init or from a parsed map.
 */
package bee.cloud.service.wechat.proxy.message;

import bee.cloud.service.wechat.proxy.message.receive.Receive;
import bee.tool.string.Format;

import java.util.Map;

public abstract class Message {
	
	/**
	 * Template shared by every instance and built once in the static block; toString never changes
	 * it and only returns replaced copies.
	 */
	private static String base;
	
	private String FromUserName;
	private String ToUserName;
	private long CreateTime;
	
	/**
	 * Marker that stays in the toString output until a subclass replaces it with its own elements.
	 */
	protected final static String BODY = "#Body#";
	
	static {
		StringBuffer sb = new StringBuffer();
		sb.append("<xml>");
		sb.append("<ToUserName><![CDATA[#ToUserName#]]></ToUserName>");//openid		
		sb.append("<FromUserName><![CDATA[#FromUserName#]]></FromUserName>");//公众号
		sb.append("<CreateTime>#CreateTime#</CreateTime>");
		sb.append("<MsgType><![CDATA[#MsgType#]]></MsgType>");//消息类型
		sb.append(BODY);
		sb.append("</xml>");
		base = sb.toString();
		sb = null;
	}
	
	public Message() {}
	
	/**
	 * The fields keep the received message's direction (FromUserName is the user's openid);
	 * toString swaps them, because a reply goes from the account back to the user who wrote.
	 */
	public void init(Receive receive){
		this.FromUserName = receive.getOpenid();
		this.ToUserName = receive.getOriginalid();
		// Seconds since the epoch, so 1700000000123 ms becomes 1700000000.
		this.CreateTime = System.currentTimeMillis() / 1000;
	}
	
	public Message(Map<String, String> map) {
		this.CreateTime = System.currentTimeMillis();
		this.FromUserName = map.get("FromUserName");
		this.ToUserName = map.get("ToUserName");
		this.CreateTime = Format.strToLong(map.get("CreateTime"));
	}

	public abstract String getMsgType();
	
	public String getOpenid() {
		return FromUserName;
	}
	public void setOpenid(String openid) {
		this.FromUserName = openid;
	}
	public String getOriginalid() {
		return ToUserName;
	}
	public void setOriginalid(String originalid) {
		this.ToUserName = originalid;
	}
	public long getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(long createTime) {
		this.CreateTime = createTime;
	}

	@Override
	public String toString() {
		return base.replace("#ToUserName#", FromUserName)
				.replace("#FromUserName#", ToUserName)
				.replace("#CreateTime#", CreateTime+"")
				.replace("#MsgType#", this.getMsgType());
	}
}
