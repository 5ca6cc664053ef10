/*
 * Renders a voice reply as XML: the media id fills the Voice element, which toString then places
 * into the envelope built by Reply.
 */
package bee.cloud.service.wechat.fwh.message.reply;

public class RVoice extends Reply {
	private static String CONTENT = "<Voice><MediaId><![CDATA[#media_id#]]></MediaId></Voice>";
	/*
	 * 媒体文件的 id
	 */
	private String MediaId;

	/**
	 * @return the mediaId
	 */
	public String getMediaId() {
		return MediaId;
	}

	/**
	 * @param mediaId
	 *            the mediaId to set
	 */
	public void setMediaId(String mediaId) {
		this.MediaId = mediaId;
	}

	/** {@inheritDoc} */
	@Override
	public String getMsgType() {
		return "voice";
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		// setMediaId must be called first, because a null MediaId makes replace throw
		// NullPointerException.
		String content = CONTENT.replace("#media_id#", MediaId);
		String base = super.toString();
		return base.replace(BODY, content);
	}

}
