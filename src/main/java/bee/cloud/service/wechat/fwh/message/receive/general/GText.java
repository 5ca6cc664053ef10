/*
 * Text message whose Content comes from the Content key via setContent. toString writes it in
 * place of BODY, before MsgId; Content must be non-null.
 */
package bee.cloud.service.wechat.fwh.message.receive.general;

import java.util.Map;

public class GText extends General {

	private static String CONTENT = "<Content><![CDATA[#Content#]]></Content>";
	public GText(Map<String, String> map) {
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
		Content = content;
	}

	
	@Override
	public String toString() {
		String content = CONTENT.replace("#Content#", Content);
		String base = super.toString();
		
		return base.replace(BODY, content);
	}

}
