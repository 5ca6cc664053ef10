/*
 * Scan event carrying EventKey and Ticket, both set by reflection from map keys of the same names.
 */
package bee.cloud.service.wechat.proxy.message.receive.event;

import java.util.Map;

public class Scan extends Event{
	
	private static String CONTENT = "<EventKey><![CDATA[#EventKey#]]></EventKey><Ticket><![CDATA[#Ticket#]]></Ticket>";
	
	private String EventKey;
	private String Ticket;
	
	public Scan(Map<String, String> map) {
		super(map);
	}

	@Override
	public String getEvent(){
		return "SCAN";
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
		// Both values are inserted, so the body becomes the EventKey element followed by the
		// Ticket element, after the Event element.
		String content = CONTENT.replace("#EventKey#", EventKey).replace("#Ticket#", Ticket);
		return base.replace(BODY, content);
	}
}
