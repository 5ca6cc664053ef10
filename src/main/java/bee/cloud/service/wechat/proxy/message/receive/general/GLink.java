/*
 * Represents a received link message with a title, description and URL. toString fills the three
 * placeholders, then swaps the result into the BODY marker that General.toString leaves in front
 * of MsgId.
 */
package bee.cloud.service.wechat.proxy.message.receive.general;

import java.util.Map;

public class GLink extends General{
	
	private static String CONTENT ="<Title><![CDATA[#Title#]]></Title><Description><![CDATA[#Description#]]></Description>"
			+"<Url><![CDATA[#Url#]]></Url>"; 
	
	public GLink(Map<String, String> map){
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
		this.Title = title;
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

	/**
	 * The three replace calls are independent, so their order does not matter. Each field must be
	 * non-null, because String.replace rejects a null replacement.
	 */
	public String toString(){
		String content = CONTENT.replace("#Title#", Title)
				.replace("#Description#", Description)
				.replace("#Url#", Url);

		String base = super.toString();
		return base.replace(BODY, content);
	}
}
