/*
 * Renders a menu message as JSON with head text, a list of id/content options and tail text.
 * addMenu collects options in values, toMenu joins them into the list, and toString fills the body
 * before wrapping it in the SMessage envelope.
 */
package bee.cloud.service.wechat.fwh.message.send;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

public class SMsgmenu extends SMessage {
	private static String CONTENT = "\"msgmenu\":{\"head_content\":#head_content#,\"list\":[#content#],\"tail_content\":#tail_content#}";
	private static String MENU = "{\"id\":\"#id#\",\"content\":#content#}";
	private String headContent;
	/**
	 * LinkedHashMap keeps the options in insertion order, and adding an id again replaces its
	 * content but keeps its first position.
	 */
	private Map<String, String> values = new LinkedHashMap<String, String>();
	private String tailContent;

	/* (non-Javadoc)
	 * @see bee.cloud.service.wechat.fwh.message.send.SMessage#getMsgType()
	 */
	@Override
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
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			// A comma goes only between items, e.g. ids 1 and 2 give
			// {"id":"1",...},{"id":"2",...}, and no items give an empty list. Ids are inserted raw
			// while content is JSON-encoded.
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(MENU.replace("#id#", entry.getKey()).replace("#content#",
					JSON.toJSONString(entry.getValue())));
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		// Head and tail are JSON-encoded with quotes and escapes, and fastjson writes a null head
		// or tail as null.
		String content = CONTENT.replace("#head_content#", JSON.toJSONString(headContent))
				.replace("#tail_content#", JSON.toJSONString(tailContent))
				.replace("#content#", toMenu());
		String base = super.toString();
		return base.replace(BODY, content);
	}

}
