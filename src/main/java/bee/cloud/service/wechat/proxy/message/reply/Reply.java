/*
 * Base for outgoing replies. It owns the shared XML envelope, whose BODY marker each subclass
 * fills. Subclasses call super.toString() first, which fills the addressing, time and type, and
 * then replace BODY with their own elements.
 */
package bee.cloud.service.wechat.proxy.message.reply;

import bee.cloud.service.wechat.proxy.message.receive.Receive;

import java.util.Map;

public abstract class Reply{
	
	protected static final String BODY = "#Body#";
	
	/**
	 * Built once by the static block and shared by every Reply. toString only reads it.
	 */
	private static String base;
	
	static{

		StringBuffer sb  = new StringBuffer();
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
	
	/**
	 * Takes the addressing from a received message and stamps the current time, the same as the
	 * Receive constructor, for objects made with the no-argument constructor.
	 */
	public void init(Receive receive){
		this.openid = receive.getOpenid();
		this.originalid = receive.getOriginalid();
		this.CreateTime = System.currentTimeMillis();
	}
	
	public Reply(){}
	
	public Reply(Receive receive){
		this.CreateTime = System.currentTimeMillis();
		this.openid = receive.getOpenid();
		this.originalid = receive.getOriginalid();
	}
	
	/**
	 * The reply goes back the other way: the incoming FromUserName becomes openid (the reply's
	 * ToUserName), and the incoming ToUserName becomes originalid (its FromUserName).
	 */
	public Reply(Map<String, String> map){
		this.CreateTime = System.currentTimeMillis();
		this.openid = map.get("FromUserName");
		this.originalid = map.get("ToUserName");
	}
	
	public abstract String getMsgType();

	private String openid;
	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	private String originalid;
	public String getOriginalid() {
		return originalid;
	}

	public void setOriginalid(String originalid) {
		this.originalid = originalid;
	}

	/**
	 * Set in milliseconds from System.currentTimeMillis by the constructors and init.
	 */
	private long CreateTime;
	public long getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(long createTime) {
		this.CreateTime = createTime;
	}

	/**
	 * openid, originalid and getMsgType() must all be non-null, because each is a String.replace
	 * replacement. BODY is left in place for the subclass.
	 */
	public String toString(){
		return base.replace("#ToUserName#", this.openid)
				.replace("#FromUserName#", this.originalid)
				.replace("#CreateTime#", this.CreateTime+"")
				.replace("#MsgType#", getMsgType());
	}
}
