/*
 * View event with an EventKey; apart from getEvent returning VIEW, its fields and output match
 * MenuClick.
 */
package bee.cloud.service.wechat.proxy.message.receive.event;

import java.util.Map;

public class MenuView extends Event {
	
	private static String CONTENT = "<EventKey><![CDATA[#EventKey#]]></EventKey>";
	
	private String EventKey;
	
	public MenuView(Map<String, String> map) {
		super(map);
	}

	@Override
	public String getEvent(){
		return "VIEW";
	}

	public String getEventKey() {
		return EventKey;
	}

	public void setEventKey(String eventKey) {
		EventKey = eventKey;
	}

	@Override
	public String toString() {
		String base = super.toString();
		String content = CONTENT.replace("#EventKey#", EventKey);
		// Replaces the placeholder left by Event, so the EventKey element follows the Event
		// element.
		return base.replace(BODY, content);
	}
}
