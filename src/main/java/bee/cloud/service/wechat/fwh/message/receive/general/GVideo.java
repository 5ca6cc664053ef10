/*
 * Video message built like the short-video type: MediaId and ThumbMediaId are set by reflection
 * and rendered before MsgId, with MsgType video.
 */
package bee.cloud.service.wechat.fwh.message.receive.general;

import java.util.Map;

public class GVideo extends General{

	private static String CONTENT = "<MediaId><![CDATA[#MediaId#]]></MediaId><ThumbMediaId><![CDATA[#ThumbMediaId#]]></ThumbMediaId>";
	
	public GVideo(Map<String, String> map) {
		super(map);
	}
	
	public String getMediaId() {
		return MediaId;
	}

	public void setMediaId(String mediaId) {
		MediaId = mediaId;
	}

	private String MediaId;
	
	
	public String getThumbMediaId() {
		return ThumbMediaId;
	}

	public void setThumbMediaId(String thumbMediaId) {
		ThumbMediaId = thumbMediaId;
	}
	private String ThumbMediaId;

	@Override
	public String getMsgType() {                      
		return "video";
	}
	
	@Override
	public String toString() {
		// A null MediaId or ThumbMediaId makes replace throw NullPointerException, so both keys
		// must be present in the map with non-null values.
		String content = CONTENT.replace("#MediaId#", MediaId)
                                .replace("#ThumbMediaId#", ThumbMediaId);
		String base = super.toString();
		
		return base.replace(BODY, content);
	}
}
