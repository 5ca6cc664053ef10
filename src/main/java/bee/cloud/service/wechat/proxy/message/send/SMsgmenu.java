/*
 * Builds a menu message body from head text, a list of id/content choices and tail text, then puts
 * it into the SMessage envelope in place of the body placeholder.
 */
package bee.cloud.service.wechat.proxy.message.send;

import java.util.HashMap;
import java.util.Map;

public class SMsgmenu extends SMessage {
	private static String CONTENT = "\"msgmenu\":{\"head_content\":\"#head_content#\",\"list\":[#content#],\"tail_content\":\"#tail_content#\"}";
	private static String MENU = "{\"id\":\"#id#\",\"content\":\"#content#\"}";
	private String headContent;
	/**
	 * Keyed by menu id, so adding an existing id replaces its content. The list follows HashMap
	 * iteration order, not insertion order.
	 */
	private Map<String, String> values = new HashMap<>();
	private String tailContent;

	public String getMsgType() {
		return "msgmenu";
	}

	public String getHeadContent() {
		return headContent;
	}

	public void setHeadContent(String headContent) {
		this.headContent = headContent;
	}

	public String getTailContent() {
		return tailContent;
	}

	public void setTailContent(String tailContent) {
		this.tailContent = tailContent;
	}

	public void addMenu(String id, String content) {
		values.put(id, content);
	}

	private String toMenu() {
		// Writes one object per entry, with commas only between entries. With no entries the
		// result is empty, giving "list":[]. Two entries give {"id":…},{"id":…}.
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(MENU.replace("#id#", entry.getKey()).replace("#content#", entry.getValue()));
		}
		return sb.toString();
	}

	public String toString() {
		// headContent and tailContent must be non-null, or replace throws NullPointerException.
		String content = CONTENT.replace("#head_content#", headContent).replace("#tail_content#", tailContent)
				.replace("#content#", toMenu());
		String base = super.toString();
		return base.replace(BODY, content);
	}
}
