/*
 * Builds an image reply. It renders one MediaId inside an Image element and puts it into the BODY
 * slot of Reply's XML envelope. The no-argument constructor leaves the addressing empty until the
 * setters fill it.
 */
package bee.cloud.service.wechat.proxy.message.reply;

import bee.cloud.service.wechat.proxy.message.receive.Receive;

import java.util.Map;

public class RImage extends Reply{

	public RImage(){}
	
	public RImage(Map<String, String> map){
		super(map);
	}
	
	public RImage(Receive receive){
		super(receive);
	}
	
	private static String CONTENT = "<Image><MediaId><![CDATA[#media_id#]]></MediaId></Image>";
	
	@Override
	public String getMsgType() {
		return "image";
	}

	private String MediaId;
	public String getMediaId() {
		return MediaId;
	}

	public void setMediaId(String mediaId) {
		this.MediaId = mediaId;
	}
	
	/**
	 * MediaId must be set first; a null value makes String.replace throw.
	 */
	public String toString(){
		String content = CONTENT.replace("#media_id#", this.MediaId);
		
		String base = super.toString();
		return base.replace(BODY, content);
	}
}
