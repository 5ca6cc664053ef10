/*
 * Subscribe event whose EventKey and Ticket come from the map by reflection. toString adds these
 * two elements only when an EventKey is present.
 */
package bee.cloud.service.wechat.fwh.message.receive.event;

import bee.tool.string.Format;

import java.util.Map;

/**
 * 用户关注事件
 *
 */
public class Subscribe extends Event{

	private static String CONTENT = "<EventKey><![CDATA[#EventKey#]]></EventKey><Ticket><![CDATA[#Ticket#]]></Ticket>";
	
	public Subscribe(Map<String, String> map) {
		super(map);
	}


	@Override
	public String getEvent() {
		return "subscribe";
	}
	
	private String EventKey;//事件KEY值，qrscene_为前缀，后面为二维码的参数值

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
	
	public String toString(){
		String base = super.toString();
		// When Format.isEmpty reports EventKey empty, BODY is removed and neither element is
		// written. Otherwise Ticket must also be non-null for replace.
		if(Format.isEmpty(EventKey)){
			return base.replace(BODY, "");
		}
		String  content = CONTENT.replace("#EventKey#", EventKey).replace("#Ticket#", Ticket);
		
		return base.replace(BODY, content);
	}
}
