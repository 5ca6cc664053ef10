/*
 * Represents a received voice message with a MediaId and a Format. toString substitutes both into
 * CDATA elements and places them where General left the BODY marker.
 */
package bee.cloud.service.wechat.proxy.message.receive.general;

import java.util.Map;

public class GVoice extends General{
	
	private static String CONTENT ="<MediaId><![CDATA[#MediaId#]]></MediaId><Format><![CDATA[#Format#]]></Format>"; 
	
	public GVoice(Map<String, String> map){
		super(map);
	}
	
	private String MediaId;
	public String getMediaId() {
		return MediaId;
	}

	public void setMediaId(String mediaId) {
		MediaId = mediaId;
	}

	private String Format;
	public String getFormat() {
		return Format;
	}

	public void setFormat(String format) {
		Format = format;
	}

	@Override
	public String getMsgType() {
		return "voice";
	}

	public String toString(){
		String content = CONTENT.replace("#MediaId#", MediaId)
				.replace("#Format#", Format);

		String base = super.toString();
		return base.replace(BODY, content);
	}
}
