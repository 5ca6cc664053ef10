/*
 * Scan event carrying EventKey and Ticket, both set by reflection from same-named map keys and
 * written after the Event element by toString.
 */
package bee.cloud.service.wechat.fwh.message.receive.event;

import java.util.Map;

/**
 * 用户扫描二维码事件
 *
 */
public class Scan extends Event{

	private static String CONTENT = "<EventKey><![CDATA[#EventKey#]]></EventKey><Ticket><![CDATA[#Ticket#]]></Ticket>";
	
	public Scan(Map<String, String> map) {
		super(map);
	}

	@Override
	public String getEvent() {
		return "SCAN";
	}
	
	private String EventKey;//事件KEY值，是一个32位无符号整数，即创建二维码时的二维码scene_id
	
	/**
	 * 事件KEY值，是一个32位无符号整数，即创建二维码时的二维码scene_id
	 * @return
	 */
	public String getEventKey() {
		return EventKey;
	}

	public void setEventKey(String eventKey) {
		EventKey = eventKey;
	}
	
	private String Ticket;//二维码的ticket，可用来换取二维码图片

	/**
	 * 二维码的ticket，可用来换取二维码图片
	 * @return
	 */
	public String getTicket() {
		return Ticket;
	}

	public void setTicket(String ticket) {
		Ticket = ticket;
	}
	
	
	/**
	 * Calls super first so that BODY exists to replace. EventKey and Ticket must both be non-null,
	 * or replace throws NullPointerException.
	 */
	public String toString(){
		String base = super.toString();
		String  content = CONTENT.replace("#EventKey#", EventKey).replace("#Ticket#", Ticket);
		
		return base.replace(BODY, content);
	}

}
