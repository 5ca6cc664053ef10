/*
 * Image message with PicUrl and MediaId copied from the map by the reflective setters. toString
 * writes them in place of BODY, ahead of General's MsgId element.
 */
package bee.cloud.service.wechat.fwh.message.receive.general;

import java.util.Map;

public class GImage extends General{

	private static String CONTENT = "<PicUrl><![CDATA[#PicUrl#]]></PicUrl><MediaId><![CDATA[#MediaId#]]></MediaId>";

	public GImage(Map<String, String> map) {
		super(map);
	}

	public String getMediaId() {
		return MediaId;
	}

	public void setMediaId(String mediaId) {
		MediaId = mediaId;
	}
	private String MediaId;
	
	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	private String PicUrl;
	
	@Override
	public String getMsgType() {
		return "image";
	}
	
	@Override
	public String toString() {
		// Both fields must be non-null for replace. Building this before super.toString makes no
		// difference, since only BODY in that result gets swapped.
		String content = CONTENT.replace("#MediaId#", MediaId)
				                .replace("#PicUrl#", PicUrl);
		String base = super.toString();
		
		return base.replace(BODY, content);
	}

	
	
}
