/*
 * Turns a map of message fields into a typed message object and renders it back to XML. toReceive
 * picks the subclass from MsgType and, for events, from Event. Every constructor passes through
 * Receive, which takes the sender, recipient and time out of the map and hands each other key to a
 * matching public setter by reflection. toString fills a shared header template, and each subclass
 * then replaces BODY with its own elements.
 */
package bee.cloud.service.wechat.fwh.message.receive;

import bee.cloud.service.wechat.fwh.message.receive.event.Event;
import bee.cloud.service.wechat.fwh.message.receive.event.Location;
import bee.cloud.service.wechat.fwh.message.receive.event.MenuClick;
import bee.cloud.service.wechat.fwh.message.receive.event.MenuView;
import bee.cloud.service.wechat.fwh.message.receive.event.Scan;
import bee.cloud.service.wechat.fwh.message.receive.event.Subscribe;
import bee.cloud.service.wechat.fwh.message.receive.event.UnSubscribe;
import bee.cloud.service.wechat.fwh.message.receive.general.GImage;
import bee.cloud.service.wechat.fwh.message.receive.general.GLink;
import bee.cloud.service.wechat.fwh.message.receive.general.GLocation;
import bee.cloud.service.wechat.fwh.message.receive.general.GShortVideo;
import bee.cloud.service.wechat.fwh.message.receive.general.GText;
import bee.cloud.service.wechat.fwh.message.receive.general.GVideo;
import bee.cloud.service.wechat.fwh.message.receive.general.GVoice;
import bee.cloud.service.wechat.fwh.message.receive.general.General;
import bee.tool.log.Log;
import bee.tool.string.Format;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class Receive {
	
	protected static final String BODY = "#Body#";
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
	 * 消息类型
	 * @return
	 */
	public abstract String getMsgType();
	
	private Map<String,String> map;
	
	public Receive(Map<String,String> map){
		if(map == null){
			return;
		}
		
		this.map=map;
		// remove both reads and deletes, so the caller's map loses these keys. Taking CreateTime
		// out before init also keeps the loop from looking for setCreateTime(String), which does
		// not exist because that setter takes a long.
		this.setOpenid(map.remove("FromUserName"));
		this.setOriginalid(map.remove("ToUserName"));
		this.CreateTime = Format.strToLong(map.remove("CreateTime"));
		// This runs inside the superclass constructor, before a subclass's field initializers. A
		// subclass field given an explicit initializer would overwrite the value set here.
		init(map);
	}
	
	/**
	 * 初始化
	 * @param map
	 */
	private void init(Map<String,String> map){
		if(map == null){
			return;
		}
		
		// Key K goes to a public setK(String) on the runtime class or a supertype, e.g. PicUrl on
		// a GImage calls setPicUrl. Keys without such a method, or setters that throw, are logged
		// and skipped.
		for(Map.Entry<String, String> entry : map.entrySet()){
			if("MsgType".equals(entry.getKey()) || "Event".equals(entry.getKey())){
				continue;
			}

			String setMethodName = "set" + entry.getKey();
			try {
				Method  setMethod = this.getClass().getMethod(setMethodName, String.class);
				setMethod.invoke(this, entry.getValue());
			} catch (Exception e) {
				Log.error(e.getMessage());
			}
		}
	}
	
	/**
	 * 获取消息内容
	 * @param key
	 * @return
	 */
	protected String value(String key){
		if(map == null){
			return null;
		}
		return map.get(key);
	}
	
	
	private String openid;//openid

	/**
	 * 获取 openid
	 * @return
	 */
	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
	
	private String originalid;//公众号原始ID

	/**
	 * 公众号原始openid
	 * @return
	 */
	public String getOriginalid() {
		return originalid;
	}

	public void setOriginalid(String originalid) {
		this.originalid = originalid;
	}
	
	//创建时间
	private long CreateTime;

	public long getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(long createTime) {
		CreateTime = createTime;
	}
	
	/**
	 * 消息ID
	 * @return
	 */
	public String getMsgId() {
		return MsgId;
	}

	public void setMsgId(String msgId) {
		MsgId = msgId;
	}
	
	/**
	 * Only event types use this field; General overrides both accessors with its own, so this one
	 * stays null for ordinary messages.
	 */
	private String MsgId;//消息ID
	
	/**
	 * String.replace throws NullPointerException on a null replacement, so originalid, openid and
	 * getMsgType() must be non-null.
	 */
	public String toString(){
		return base.replace("#ToUserName#", originalid)
		.replace("#FromUserName#", openid)
		.replace("#CreateTime#",CreateTime + "")
		.replace("#MsgType#", this.getMsgType());
	}
	
	
	/**
	 * 转换为 Receive对象
	 * @param map
	 * @return
	 */
	public static Receive toReceive(Map<String,String> map){
		// map must be non-null. Only the exact lowercase value event goes to the event branch;
		// anything else, including a missing MsgType, goes to toReceiveGeneral.
		String type = map.get("MsgType");
		if("event".equals(type)){
			return toReceiveEvent(map);
		}else {
			return toReceiveGeneral(map);
		}	
	}
	
	/**
	 * Matches case-sensitively; an unlisted or missing MsgType returns null, so callers of
	 * toReceive must handle null.
	 */
	private static General toReceiveGeneral(Map<String,String> map){
		String type = map.get("MsgType");
		
		if("image".equals(type)){
			return new GImage(map);
		}else if("link".equals(type)){
			return new GLink(map);
		}else if("location".equals(type)){
			return new GLocation(map);
		}else if("shortvideo".equals(type)){
			return new GShortVideo(map);
		}else if("text".equals(type)){
			return new GText(map);
		}else if("video".equals(type)){	
			return new GVideo(map);
		}else if("voice".equals(type)){
			return new GVoice(map);
		}else {
			return null;
		}			
	}
	
	/**
	 * Event values must match exactly: subscribe and unsubscribe in lowercase, the rest in
	 * uppercase. Any other value returns null.
	 */
	private static Event toReceiveEvent(Map<String,String> map){
		String event = map.get("Event");
		
		if("subscribe".equals(event)){
			return new Subscribe(map);
		}else if("CLICK".equals(event)){
			return new MenuClick(map);
		}else if("LOCATION".equals(event)){
			return new Location(map);
		}else if("SCAN".equals(event)){
			return new Scan(map);
		}else if("unsubscribe".equals(event)){
			return new UnSubscribe(map);
		}else if ("VIEW".equals(event)){
			return new MenuView(map);
		}else {
			return null;
		}
		
	}
}
