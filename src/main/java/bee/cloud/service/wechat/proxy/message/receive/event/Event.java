/*
 * Base for event messages: it fixes MsgType as event and writes an Event element whose value comes
 * from getEvent.
 */
package bee.cloud.service.wechat.proxy.message.receive.event;

import bee.cloud.service.wechat.proxy.message.receive.Receive;

import java.util.Map;

public abstract class Event extends Receive{
	
	protected final static String CONTENT = "<Event><![CDATA[#Event#]]></Event>" + BODY;

	public Event(Map<String, String> map) {
		super(map);
	}
	
	@Override
	public final String getMsgType() {
		return "event";
	}
	
	public abstract String getEvent();

	@Override
	public String toString() {
		String content = CONTENT.replace("#Event#", this.getEvent());
		String base = super.toString();
		// CONTENT ends with #Body# again, so a subclass toString can still replace it with its own
		// elements.
		return base.replaceAll(BODY, content);
	}
}
