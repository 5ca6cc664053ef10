/*
 * Builds a voice reply. It places one MediaId inside a Voice element and puts that into the BODY
 * slot of Reply's envelope.
 */
package bee.cloud.service.wechat.proxy.message.reply;

import bee.cloud.service.wechat.proxy.message.receive.Receive;

import java.util.Map;

public class RVoice extends Reply{
	
	public RVoice(){}
	
	public RVoice(Receive receive){
		super(receive);
	}
	
	public RVoice(Map<String, String> map){
		super(map);
	}

	private static String CONTENT = "<Voice><MediaId><![CDATA[#media_id#]]></MediaId></Voice>";

	private String MediaId;
	public String getMediaId() {
		return MediaId;
	}

	public void setMediaId(String mediaId) {
		this.MediaId = mediaId;
	}

	@Override
	public String getMsgType() {
		return "voice";
	}
	
	/**
	 * The media ID has to be set beforehand, because a null replacement makes String.replace
	 * throw.
	 */
	public String toString(){
		String content = CONTENT.replace("#media_id#", this.MediaId);
		
		String base = super.toString();
		return base.replace(BODY, content);
	}

}
