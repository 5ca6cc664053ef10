/*
 * Builds the JSON send body for an mpnews message by putting an mpnews block with mediaId into the
 * SMessage envelope.
 */
package bee.cloud.service.wechat.proxy.message.send;

public class SMpnews extends SMessage {
	private static String CONTENT = "\"mpnews\":{\"media_id\":\"#mediaId#\"}";
	private String mediaId;

	public String getMsgType() {
		return "mpnews";
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String toString() {
		// mediaId must be set first, because String.replace throws NullPointerException on a null
		// replacement.
		String content = CONTENT.replace("#mediaId#", mediaId);
		String base = super.toString();
		return base.replace(BODY, content);
	}
}
