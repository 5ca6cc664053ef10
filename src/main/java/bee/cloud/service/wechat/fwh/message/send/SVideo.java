/*
 * Renders a video message as JSON: media id, thumbnail media id, title and description fill the
 * video object, which toString inserts into the SMessage envelope.
 */
package bee.cloud.service.wechat.fwh.message.send;

import com.alibaba.fastjson.JSON;

import java.util.Objects;

public class SVideo extends SMessage {
	/**
	 * The id placeholders are quoted and take raw text, while title and description are left
	 * unquoted because they receive encoded JSON strings.
	 */
	private static String CONTENT = "\"video\":{\"media_id\":\"#mediaId#\",\"thumb_media_id\":\"#thumbMmediaId#\","
			+ "\"title\":#title#,\"description\":#description#}";
	private String mediaId;
	private String thumbMmediaId;
	private String title;
	private String description;

	/* (non-Javadoc)
	 * @see bee.cloud.service.wechat.fwh.message.send.SMessage#getMsgType()
	 */
	@Override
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
	
	@Override
	public String toString() {
		// Title and description default to an empty string before encoding, so a null one gives
		// "". A null mediaId or thumbMmediaId makes replace throw NullPointerException.
		String content = CONTENT.replace("#mediaId#", mediaId)
				.replace("#thumbMmediaId#", thumbMmediaId)
				.replace("#title#", JSON.toJSONString(Objects.toString(title, "")))
				.replace("#description#", JSON.toJSONString(Objects.toString(description, "")));
		String base = super.toString();
		return base.replace(BODY, content);
	}

}
