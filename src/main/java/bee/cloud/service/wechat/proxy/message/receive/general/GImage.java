/*
 * Represents a received image message. The map goes up through General to Receive. toString fills
 * this class's PicUrl and MediaId template and puts the result where General left the BODY
 * placeholder, just ahead of the MsgId element.
 */
package bee.cloud.service.wechat.proxy.message.receive.general;

import java.util.Map;

public class GImage extends General{
	
	private static String CONTENT ="<PicUrl><![CDATA[#PicUrl#]]></PicUrl><MediaId><![CDATA[#MediaId#]]></MediaId>"; 
	
	public GImage(Map<String, String> map){
		super(map);
	}
	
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

	private String PicUrl;
	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	/**
	 * String.replace throws NullPointerException on a null replacement, so MediaId and PicUrl have
	 * to be set before this is called.
	 */
	public String toString(){
		String content = CONTENT.replace("#MediaId#", MediaId)
				.replace("#PicUrl#", PicUrl);

		String base = super.toString();
		return base.replace(BODY, content);
	}
}
