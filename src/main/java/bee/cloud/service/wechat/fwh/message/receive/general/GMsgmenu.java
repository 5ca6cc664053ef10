package bee.cloud.service.wechat.fwh.message.receive.general;

import java.util.Map;

/**
 * 菜单消息回复接收消息
 *
 */
public class GMsgmenu  extends General {

	/**
	 * bizmsgmenuid is written without CDATA, unlike Content.
	 */
	private static String CONTENT = "<Content><![CDATA[#Content#]]></Content>"+
                                    "<bizmsgmenuid>#bizmsgmenuid#</bizmsgmenuid>";
	

	public GMsgmenu(Map<String, String> map) {
		super(map);
		//平台发送小写的bizmsgmenuid，反射找不到对应的set方法，在此读取
		this.bizmsgmenuid = value("bizmsgmenuid");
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
	public String getBizmsgmenuid() {
		return bizmsgmenuid;
	}
	/**
	 * Reflective lookup calls setBizmsgmenuid for the key "Bizmsgmenuid", so a lowercase
	 * "bizmsgmenuid" key does not reach this setter; the constructor reads that key instead.
	 */
	public void setBizmsgmenuid(String bizmsgmenuid) {
		this.bizmsgmenuid = bizmsgmenuid;
	}
	private String bizmsgmenuid;
	
	@Override
	public String toString() {
		String content = CONTENT.replace("#Content#", Content)
				.replace("#bizmsgmenuid#", bizmsgmenuid);
		String base = super.toString();
		
		return base.replace(BODY, content);
	}
}
