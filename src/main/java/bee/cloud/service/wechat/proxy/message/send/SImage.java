/*
 * Builds the JSON send body for an image message by putting an image block with mediaId into the
 * SMessage envelope.
 */
package bee.cloud.service.wechat.proxy.message.send;

public class SImage extends SMessage {
	private static String CONTENT = "\"image\":{\"media_id\":\"#mediaId#\"}";
	private String mediaId;

	public String getMsgType() {
		return "image";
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
