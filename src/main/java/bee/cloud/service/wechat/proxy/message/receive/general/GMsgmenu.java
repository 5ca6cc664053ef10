/*
 * Represents a received text message sent from a menu. It carries the chosen Content together with
 * a bizmsgmenuid, and toString renders both into General's BODY slot.
 */
package bee.cloud.service.wechat.proxy.message.receive.general;

import java.util.Map;

public class GMsgmenu extends General{
	
	private static String CONTENT ="<Content><![CDATA[#Content#]]></Content><bizmsgmenuid>#bizmsgmenuid#</bizmsgmenuid>"; 
	
	public GMsgmenu(Map<String, String> map){
		super(map);
	}
	
	@Override
	public String getMsgType() {
		// It reports the same "text" type as GText; only the extra bizmsgmenuid element, written
		// without CDATA, sets it apart.
		return "text";
	}

	private String Content;
	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	private String bizmsgmenuid;
	public String getBizmsgmenuid() {
		return bizmsgmenuid;
	}

	public void setBizmsgmenuid(String bizmsgmenuid) {
		this.bizmsgmenuid = bizmsgmenuid;
	}

	public String toString(){
		String content = CONTENT.replace("#Content#", Content)
				.replace("#bizmsgmenuid#", bizmsgmenuid);

		String base = super.toString();
		return base.replace(BODY, content);
	}
}
