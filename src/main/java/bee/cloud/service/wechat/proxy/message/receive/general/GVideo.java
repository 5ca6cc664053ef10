/*
 * Represents a received video message. It has the same MediaId and ThumbMediaId template as
 * GShortVideo but reports the type "video". toString renders both IDs into General's BODY slot.
 */
package bee.cloud.service.wechat.proxy.message.receive.general;

import java.util.Map;

public class GVideo extends General{
	
	private static String CONTENT = "<MediaId><![CDATA[#MediaId#]]></MediaId><ThumbMediaId>"+
			"<![CDATA[#ThumbMediaId#]]></ThumbMediaId>";
	
	public GVideo(Map<String, String> map){
		super(map);
	}

	private String MediaId;
	public String getMediaId() {
		return MediaId;
	}

	public void setMediaId(String mediaId) {
		MediaId = mediaId;
	}

	private String ThumbMediaId;
	public String getThumbMediaId() {
		return ThumbMediaId;
	}

	public void setThumbMediaId(String thumbMediaId) {
		ThumbMediaId = thumbMediaId;
	}

	@Override
	public String getMsgType() {
		return "video";
	}
	
	/**
	 * Neither ID may be null here, because String.replace does not accept a null replacement.
	 */
	public String toString(){

		String content = CONTENT.replace("#MediaId#", MediaId)
			.replace("#ThumbMediaId#", ThumbMediaId);
		
		String base = super.toString();
		return base.replace(BODY, content);
	}
}
