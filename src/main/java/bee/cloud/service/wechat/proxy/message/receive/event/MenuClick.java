/*
 * Click event carrying the menu EventKey, which reflection fills through setEventKey when the map
 * is parsed.
 */
package bee.cloud.service.wechat.proxy.message.receive.event;

import java.util.Map;

/**
 * 点击菜单拉取消息时的事件推送
 */
public class MenuClick extends Event {
	
	private static String CONTENT = "<EventKey><![CDATA[#EventKey#]]></EventKey>";
	
	private String EventKey;
	
	public MenuClick(Map<String, String> map) {
		super(map);
	}

	@Override
	public String getEvent(){
		return "CLICK";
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
		// Fills the #Body# placeholder that Event left after the Event element.
		return base.replace(BODY, content);
	}
}
