/*
 * Unsubscribe event with no fields of its own; toString drops BODY, so output ends after Event.
 */
package bee.cloud.service.wechat.fwh.message.receive.event;

import java.util.Map;

public class UnSubscribe extends Event {

	public UnSubscribe(Map<String, String> map) {
		super(map);
	}

	@Override
	public String getEvent() {
		return "unsubscribe";
	}

	public String toString() {
		String base = super.toString();
		return base.replace(BODY, "");
	}

}
