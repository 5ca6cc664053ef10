/*
 * Menu-click event. EventKey is copied from the map by the reflective setter, and toString
 * replaces BODY, which Event left after the Event element, with the EventKey element.
 */
package bee.cloud.service.wechat.fwh.message.receive.event;

import java.util.Map;

public class MenuClick extends Event{

	private static String CONTENT = "<EventKey><![CDATA[#EventKey#]]></EventKey>";
	
	public MenuClick(Map<String, String> map) {
		super(map);
	}

	@Override
	public String getEvent() {
		return "CLICK";
	}

	public String getEventKey() {
		return EventKey;
	}

	public void setEventKey(String eventKey) {
		EventKey = eventKey;
	}
	
	private String EventKey;// 事件KEY值，与自定义菜单接口中KEY值对应

	
	@Override
	public String toString() {
		String base = super.toString();
		String  content = CONTENT.replace("#EventKey#", EventKey);
		
		return base.replace(BODY, content);
	}
	
	

	

}
