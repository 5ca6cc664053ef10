/*
 * Same shape as the click event but for VIEW. toString fills the EventKey element from EventKey,
 * which must be non-null because replace rejects a null replacement.
 */
package bee.cloud.service.wechat.fwh.message.receive.event;

import java.util.Map;

public class MenuView extends Event {

	private static String CONTENT = "<EventKey><![CDATA[#EventKey#]]></EventKey>";

	public MenuView(Map<String, String> map) {
		super(map);
	}

	@Override
	public String getEvent() {
		return "VIEW";
	}

	private String EventKey;// 事件KEY值，设置的跳转URL

	public String getEventKey() {
		return EventKey;
	}

	public void setEventKey(String eventKey) {
		EventKey = eventKey;
	}

	public String toString() {
		String base = super.toString();
		String content = CONTENT.replace("#EventKey#", EventKey);

		return base.replace(BODY, content);
	}
}
