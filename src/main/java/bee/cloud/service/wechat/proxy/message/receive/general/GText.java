/*
 * Represents a received plain text message. toString wraps Content in CDATA and puts it in
 * General's BODY slot, so Content must be set first.
 */
package bee.cloud.service.wechat.proxy.message.receive.general;

import java.util.Map;

public class GText extends General{
	
	private static String CONTENT ="<Content><![CDATA[#Content#]]></Content>"; 
	
	public GText(Map<String, String> map){
		super(map);
	}
	
	@Override
	public String getMsgType() {
		return "text";
	}

	private String Content;
	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	public String toString(){
		String content = CONTENT.replace("#Content#", Content);
		String base = super.toString();
		return base.replace(BODY, content);
	}
}
