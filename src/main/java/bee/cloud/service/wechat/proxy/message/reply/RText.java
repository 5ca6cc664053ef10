/*
 * Builds a text reply. Only Content goes into the rendered XML body. otherContent is a separate
 * list of extra strings kept alongside it and exposed through its getter and setter.
 */
package bee.cloud.service.wechat.proxy.message.reply;

import bee.cloud.service.wechat.proxy.message.receive.Receive;
import bee.tool.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RText extends Reply{
	
	private static String CONTENT ="<Content><![CDATA[#Content#]]></Content>"; 
	
	public RText(){}
	
	public RText(Receive receive){
		super(receive);
	}
	
	public RText(Map<String, String> map){
		super(map);
	}

	@Override
	public String getMsgType(){
		return "text";
	}

	private String Content;
	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}
	
	private List<String> otherContent;
	public List<String> getOtherContent() {
		return otherContent;
	}

	public void setOtherContent(List<String> otherContent) {
		this.otherContent = otherContent;
	}
	
	/**
	 * Strings that Tool.Format.isEmpty reports as empty are dropped. The list is created on the
	 * first accepted addition, so getOtherContent returns null until then.
	 */
	public void addOtherContent(String content) {
		if(Tool.Format.isEmpty(content))return;
		if(otherContent==null){
			otherContent = new ArrayList<>();
		}
		this.otherContent.add(content);
	}

	/**
	 * The body is just the CDATA-wrapped Content placed in Reply's BODY slot, and Content must not
	 * be null.
	 */
	public String toString(){
		
		String content = CONTENT.replace("#Content#", this.Content);

		String base = super.toString();
		return base.replace(BODY, content);
	}
}
