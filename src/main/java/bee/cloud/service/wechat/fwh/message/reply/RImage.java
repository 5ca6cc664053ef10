package bee.cloud.service.wechat.fwh.message.reply;

/**
 * Image reply. The media id goes into the shared XML envelope that Reply builds.
 */
public class RImage extends Reply {
	private static String CONTENT = "<Image><MediaId><![CDATA[#media_id#]]></MediaId></Image>";
	/* 媒体文件的 id */
	private String MediaId;

	/* (non-Javadoc)
	 * @see bee.cloud.service.wechat.fwh.message.reply.Reply#getMsgType()
	 */
	@Override
	public String getMsgType() {
		return "image";
	}

	/**
	 * @return the mediaId
	 */
	public String getMediaId() {
		// May be null until set, but toString needs a value by then.
		return MediaId;
	}

	/**
	 * @param mediaId the mediaId to set
	 */
	public void setMediaId(String mediaId) {
		this.MediaId = mediaId;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		// String.replace throws NullPointerException for a null replacement, so MediaId must be
		// set before rendering.
		String content = CONTENT.replace("#media_id#", MediaId);
		// The header placeholders are filled before the body goes in. Body text that happens to
		// contain "#MsgType#" or similar is therefore left alone.
		String base = super.toString();
		return base.replace(BODY, content);
	}

}
