/*
 * Base for event messages: fixes MsgType as event and inserts the Event element after the header.
 * It then puts BODY back after that element, so the event subclass can replace BODY with its own
 * elements.
 */
package bee.cloud.service.wechat.fwh.message.receive.event;

import bee.cloud.service.wechat.fwh.message.receive.Receive;

import java.util.Map;

/**
 * 事件推送  父节点
 *
 */
public abstract class Event extends Receive{

	protected static final String CONTENT = "<Event><![CDATA[#Event#]]></Event>"+BODY;
	
	public Event(Map<String, String> map) {
		super(map);
	}
	
	@Override
	public final String getMsgType() {
		return "event";
	}
	
	/**
	 * 事件类型
	 * @return
	 */
	abstract public String getEvent();

	@Override
	public String toString() {
		String event = CONTENT.replace("#Event#", this.getEvent());
		String base = super.toString();
		
		return base.replaceAll(BODY, event);
	}

	
}
