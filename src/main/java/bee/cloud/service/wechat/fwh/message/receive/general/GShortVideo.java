/*
 * Short-video message with MediaId and ThumbMediaId set by reflection from same-named keys.
 * toString writes them ahead of MsgId.
 */
package bee.cloud.service.wechat.fwh.message.receive.general;

import java.util.Map;

public class GShortVideo extends General {

	private static String CONTENT = "<MediaId><![CDATA[#MediaId#]]></MediaId><ThumbMediaId><![CDATA[#ThumbMediaId#]]></ThumbMediaId>";
	
	public GShortVideo(Map<String, String> map) {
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
		return "shortvideo";
	}
	
	@Override
	public String toString() {
		// Both fields must be non-null, as String.replace rejects a null replacement. Order
		// against super.toString does not matter, since only BODY there is swapped.
		String content = CONTENT.replace("#MediaId#", MediaId)
                                .replace("#ThumbMediaId#", ThumbMediaId);
		String base = super.toString();
		
		return base.replace(BODY, content);
	}
}
