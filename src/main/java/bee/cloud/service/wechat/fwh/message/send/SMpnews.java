/*
 * Renders an mpnews message as JSON that refers to one media id, wrapped by toString in the
 * SMessage envelope.
 */
package bee.cloud.service.wechat.fwh.message.send;

public class SMpnews extends SMessage {
	private static String CONTENT = "\"mpnews\":{\"media_id\":\"#mediaId#\"}";
	private String mediaId;

	/*
	 * (non-Javadoc)
	 * 
	 * @see bee.cloud.service.wechat.fwh.message.send.SMessage#getMsgType()
	 */
	@Override
	public String getMsgType() {
		return "mpnews";
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	@Override
	public String toString() {
		// For mediaId m1 the body becomes "mpnews":{"media_id":"m1"}, inserted as raw text.
		String content = CONTENT.replace("#mediaId#", mediaId);
		String base = super.toString();
		return base.replace(BODY, content);
	}

}
