/*
 * Subscribe event; EventKey and Ticket are optional and are set by reflection only when the map
 * holds those keys.
 */
package bee.cloud.service.wechat.proxy.message.receive.event;

import bee.tool.string.Format;

import java.util.Map;

public class Subscribe extends Event{

	private static String CONTENT = "<EventKey><![CDATA[#EventKey#]]></EventKey><Ticket><![CDATA[#Ticket#]]></Ticket>";
	private String EventKey;
	private String Ticket;
	
	public Subscribe(Map<String, String> map) {
		super(map);
	}
	
	@Override
	public String getEvent(){
		return "subscribe";
	}

	public String getEventKey() {
		return EventKey;
	}

	public void setEventKey(String eventKey) {
		EventKey = eventKey;
	}

	public String getTicket() {
		return Ticket;
	}

	public void setTicket(String ticket) {
		Ticket = ticket;
	}

	@Override
	public String toString() {
		String base = super.toString();
		// With no EventKey the placeholder is removed, leaving just the header and the Event
		// element; otherwise both EventKey and Ticket are written in the same layout as Scan.
		if(Format.isEmpty(EventKey)){
			return base.replace(BODY, "");
		}
		String content = CONTENT.replace("#EventKey#", EventKey).replace("#Ticket#", Ticket);
		return base.replace(BODY, content);
	}
}
