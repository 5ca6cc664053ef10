/*
 * Voice message with MediaId and Format, each copied from a same-named key by reflection and
 * written before MsgId.
 */
package bee.cloud.service.wechat.fwh.message.receive.general;

import java.util.Map;

public class GVoice extends General {

	private static String CONTENT = "<MediaId><![CDATA[#MediaId#]]></MediaId><Format><![CDATA[#Format#]]></Format>";
	
	public GVoice(Map<String, String> map) {
		super(map);
	}
	
	public String getMediaId() {
		return MediaId;
	}

	public void setMediaId(String mediaId) {
		MediaId = mediaId;
	}

	private String MediaId;

	public String getFormat() {
		return Format;
	}

	public void setFormat(String format) {
		Format = format;
	}
	private String Format;

	@Override
	public String getMsgType() {
		return "voice";
	}
	
	@Override
	public String toString() {
		// Both fields must be non-null, since replace throws on a null replacement. Element order
		// follows the template: MediaId, then Format.
		String content = CONTENT.replace("#MediaId#", MediaId)
                                .replace("#Format#", Format);
		String base = super.toString();
		
		return base.replace(BODY, content);
	}
}
