/*
 * Unsubscribe event with no extra fields; toString drops the #Body# placeholder, so only the
 * header and the Event element remain.
 */
package bee.cloud.service.wechat.proxy.message.receive.event;

import java.util.Map;

public class UnSubscribe extends Event{

	public UnSubscribe(Map<String, String> map) {
		super(map);
	}
	
	@Override
	public String getEvent(){
		return "unsubscribe";
	}

	@Override
	public String toString() {
		String base = super.toString();
		return base.replace(BODY, "");
	}
}
