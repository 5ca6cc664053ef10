/*
 * Builds the JSON send body for a video message from the media id, thumbnail id, title and
 * description, and puts it into the SMessage envelope.
 */
package bee.cloud.service.wechat.proxy.message.send;

public class SVideo extends SMessage {
	private static String CONTENT = "\"video\":{\"media_id\":\"#mediaId#\",\"thumb_media_id\":\"#thumbMmediaId#\",\"title\":\"#title#\",\"description\":\"#description#\"}";
	private String mediaId;
	private String thumbMmediaId;// 否 缩略图的媒体ID
	private String title;// 否 标题
	private String description;// 否 描述

	public String getMsgType() {
		return "video";
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getThumbMmediaId() {
		return thumbMmediaId;
	}

	public void setThumbMmediaId(String thumbMmediaId) {
		this.thumbMmediaId = thumbMmediaId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String toString() {
		// Every field must be non-null, optional ones included, since String.replace throws
		// NullPointerException on a null replacement.
		String content = CONTENT.replace("#mediaId#", mediaId).replace("#thumbMmediaId#", thumbMmediaId)
				.replace("#title#", title).replace("#description#", description);
		String base = super.toString();
		return base.replace(BODY, content);
	}
}
