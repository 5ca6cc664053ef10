/*
 * Parses an incoming message, given as a map from XML element names to text, into a typed object
 * and can write it back out as XML. toReceive picks the concrete class from MsgType and, for
 * events, from Event. The constructor then copies the header fields and calls each matching
 * set<Key>(String) by reflection, so subclasses only declare fields and setters named after the
 * elements. toString fills the shared header template and leaves #Body# for subclasses.
 */
package bee.cloud.service.wechat.proxy.message.receive;

import bee.cloud.service.wechat.proxy.Client;
import bee.cloud.service.wechat.proxy.Clients;
import bee.cloud.service.wechat.proxy.message.receive.event.Event;
import bee.cloud.service.wechat.proxy.message.receive.event.Location;
import bee.cloud.service.wechat.proxy.message.receive.event.MenuClick;
import bee.cloud.service.wechat.proxy.message.receive.event.MenuView;
import bee.cloud.service.wechat.proxy.message.receive.event.Scan;
import bee.cloud.service.wechat.proxy.message.receive.event.Subscribe;
import bee.cloud.service.wechat.proxy.message.receive.event.UnSubscribe;
import bee.cloud.service.wechat.proxy.message.receive.general.GImage;
import bee.cloud.service.wechat.proxy.message.receive.general.GLink;
import bee.cloud.service.wechat.proxy.message.receive.general.GLocation;
import bee.cloud.service.wechat.proxy.message.receive.general.GShortVideo;
import bee.cloud.service.wechat.proxy.message.receive.general.GText;
import bee.cloud.service.wechat.proxy.message.receive.general.GVideo;
import bee.cloud.service.wechat.proxy.message.receive.general.GVoice;
import bee.cloud.service.wechat.proxy.message.receive.general.General;
import bee.tool.log.Log;
import bee.tool.string.Format;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Map.Entry;

public abstract class Receive {
	
	/**
	 * Header template built in the static block; unlike Message, ToUserName holds the account and
	 * FromUserName the user, so nothing is swapped.
	 */
	private static String base;
	
	private String openid;
	private String originalid;
	private long CreateTime;
	
	private String MsgId;
	
	/**
	 * Raw parsed map kept for value(); it stays null when the constructor gets null.
	 */
	private Map<String,String> map;
	
	protected final static String BODY = "#Body#";
	
	static {
		StringBuffer sb = new StringBuffer();
		sb.append("<xml>");
		sb.append("<ToUserName><![CDATA[#ToUserName#]]></ToUserName>");//公众号		
		sb.append("<FromUserName><![CDATA[#FromUserName#]]></FromUserName>");//openid	
		sb.append("<CreateTime>#CreateTime#</CreateTime>");
		sb.append("<MsgType><![CDATA[#MsgType#]]></MsgType>");//消息类型
		sb.append(BODY);
		sb.append("</xml>");
		base = sb.toString();
		sb = null;
	}
	
	public Receive(Map<String, String> map) {
		// A null map leaves every field unset, and value() then returns null.
		if(map == null)return;
		this.map = map;
		this.setOpenid(map.get("FromUserName"));
		this.setOriginalid(map.get("ToUserName"));
		this.CreateTime = Format.strToLong(map.get("CreateTime"));

		// Runs inside the superclass constructor, before subclass field initializers; the event
		// fields have none, so values set here survive, but an initializer such as = null would
		// wipe them.
		init(map);
	}
	
	/**
	 * 获取消息类型
	 * @return
	 */
	public abstract String getMsgType();
	
	private void init(Map<String, String> map) {
		if(map == null)return;
		for (Entry<String, String> entry : map.entrySet()) {
			// These keys only choose the class in toReceive, so they are skipped.
			if("MsgType".equals(entry.getKey()) || "Event".equals(entry.getKey()))continue;
			// Key MsgId gives setMsgId, and EventKey gives setEventKey on MenuClick. A key with no
			// public one-String setter, such as CreateTime, whose setter takes a long, throws
			// NoSuchMethodException; it is logged and the loop goes on.
			String setMethodName = "set" + entry.getKey();
			try {
				Method setMethod = getClass().getMethod(setMethodName, String.class);
				if(setMethod != null)setMethod.invoke(this, entry.getValue());
			} catch (Exception e) {
				Log.error(e.getMessage());
			}
		}
	}
	
	protected String value(String key){
		if(map == null)return null;
		return map.get(key);
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getOriginalid() {
		return originalid;
	}

	public void setOriginalid(String originalid) {
		this.originalid = originalid;
	}

	public long getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(long createTime) {
		this.CreateTime = createTime;
	}
	
	@JsonIgnore
	public Client getClient(){
		return Clients.getClient(originalid);
	}

	@Override
	public String toString() {
		return base.replace("#ToUserName#", originalid)
				.replace("#FromUserName#", openid)
				.replace("#CreateTime#", CreateTime+"")
				.replace("#MsgType#", this.getMsgType());
	}
	
	/**
	 * 转为消息对象
	 * @param map
	 * @return
	 */
	public static Receive toReceive(Map<String, String> map) {
		String type = map.get("MsgType");
		if("event".equals(type))return toReceiveEvent(map);
		// Any other MsgType, a missing one included, goes to the general types; an unknown type or
		// event yields null, so callers must check.
		return toReceiveGeneral(map);
	}
	
	private static General toReceiveGeneral(Map<String, String> map) {
		String type = map.get("MsgType");
		if("image".equals(type))return new GImage(map);
		if("link".equals(type))return new GLink(map);
		if("location".equals(type))return new GLocation(map);
		if("shortvideo".equals(type))return new GShortVideo(map);
		if("text".equals(type))return new GText(map);
		if("video".equals(type))return new GVideo(map);
		if("voice".equals(type))return new GVoice(map);
		return null;
	}
	
	private static Event toReceiveEvent(Map<String, String> map) {
		String event = map.get("Event");
		// Event names are compared case-sensitively: subscribe is lowercase, while CLICK and SCAN
		// are uppercase.
		if("subscribe".equals(event))return new Subscribe(map);
		if("CLICK".equals(event))return new MenuClick(map);
		if("LOCATION".equals(event))return new Location(map);
		if("SCAN".equals(event))return new Scan(map);
		if("unsubscribe".equals(event))return new UnSubscribe(map);
		if("VIEW".equals(event))return new MenuView(map);
		return null;
	}

	public String getMsgId() {
		return MsgId;
	}

	public void setMsgId(String msgId) {
		MsgId = msgId;
	}

}
