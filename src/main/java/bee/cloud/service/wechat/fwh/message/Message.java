package bee.cloud.service.wechat.fwh.message;

import bee.cloud.service.wechat.fwh.message.receive.Receive;
import bee.tool.string.Format;

import java.util.Map;

/**
 * 服务号消息
 */
public abstract class Message {

	/**
	 * Subclasses put their type-specific XML in place of this marker.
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
	
	private String FromUserName;//用户openid
	private String ToUserName;
	private long CreateTime;
	
	/**
	 * 构造
	 */
	public Message(){}
	
	/**
	 * 根据Receive设置消息的OPENID
	 * @param receive - Receive
	 */
	public void init(Receive receive) {
		/** 与接收的消息同向，toString时交换OPENID */
		this.FromUserName = receive.getOpenid();
		this.ToUserName = receive.getOriginalid();
		this.CreateTime = System.currentTimeMillis() / 1000;
	}
	
	/**
	 * 接收消息的构造
	 * @param map - Map
	 */
	public Message(Map<String, String> map) {
		this.CreateTime = System.currentTimeMillis();
		this.FromUserName = map.get("FromUserName");
		this.ToUserName = map.get("ToUserName");
		// The received CreateTime overrides the current-time value set above.
		this.CreateTime = Format.strToLong(map.get("CreateTime"));
	}

	/**
	 * 获取消息类型
	 * @return String
	 */
	public abstract String getMsgType();
	
	/**
	 * 获取openid
	 * @return String
	 */
	public String getOpenid() {
		return FromUserName;
	}
	
	/**
	 * 设置OPENID
	 * @param openid
	 */
	public void setOpenid(String openid) {
		this.FromUserName = openid;
	}
	
	/**
	 * 获取被发送微信的id
	 * @return String
	 */
	public String getOriginalid() {
		return ToUserName;
	}
	
	/**
	 * 设置被发送微信的id
	 * @param originalid - 被发送微信的id
	 */
	public void setOriginalid(String originalid) {
		this.ToUserName = originalid;
	}
	
	/**
	 * 获取创建时间
	 * @return long
	 */
	public long getCreateTime() {
		return CreateTime;
	}

	/**
	 * 设置创建时间
	 * @param createTime
	 */
	public void setCreateTime(long createTime) {
		CreateTime = createTime;
	}

	@Override
	public String toString() {
		// The fields are swapped on output: FromUserName is written to ToUserName and vice versa,
		// so the message goes back to whoever sent the received one.
		return base.replace("#ToUserName#",this.FromUserName
						).replace("#FromUserName#",this.ToUserName
								).replace("#CreateTime#",this.CreateTime + ""
										).replace("#MsgType#",this.getMsgType());
	}
	

}
