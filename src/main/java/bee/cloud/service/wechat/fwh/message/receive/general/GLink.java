/*
 * Link message whose Title, Description and Url are set by reflection from same-named keys.
 * toString renders them in that order ahead of MsgId.
 */
package bee.cloud.service.wechat.fwh.message.receive.general;

import java.util.Map;

public class GLink extends General {

	private static String CONTENT = "<Title><![CDATA[#Title#]]></Title><Description><![CDATA[#Description#]]></Description><Url><![CDATA[#Url#]]></Url>";

	
	public GLink(Map<String, String> map) {
		super(map);
	}



	@Override
	public String getMsgType() {
		return "link";
	}
	
	private String Title;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}
	
	private String Description;

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}
	
	private String Url;

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	
	@Override
	public String toString() {
		// Each of the three fields must be non-null, since replace throws NullPointerException on
		// a null replacement. The template, not the order of these calls, sets the element order.
		String content = CONTENT.replace("#Title#", Title)
				                .replace("#Description#", Description)
				                .replace("#Url#", Url);
		String base = super.toString();
		
		return base.replace(BODY, content);
	}
}
