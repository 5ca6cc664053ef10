/*
 * Renders a music message as JSON: two music URLs, a thumbnail media id, a title and a description
 * fill the music object, which toString places into the SMessage envelope.
 */
package bee.cloud.service.wechat.fwh.message.send;

import com.alibaba.fastjson.JSON;

import java.util.Objects;

public class SMusic extends SMessage {
	/**
	 * The URL and thumb id placeholders sit inside quotes and take raw text, while title and
	 * description have no quotes because they receive strings already encoded as JSON.
	 */
	private static String CONTENT = "\"music\":{\"musicurl\":\"#musicurl#\",\"hqmusicurl\":\"#hqmusicurl#\","
			+ "\"thumb_media_id\":\"#thumbMmediaId#\",\"title\":#title#,\"description\":#description#}";
	private String musicurl;
	private String hqmusicurl;
	private String thumbMmediaId;
	private String title;
	private String description;

	/* (non-Javadoc)
	 * @see bee.cloud.service.wechat.fwh.message.send.SMessage#getMsgType()
	 */
	@Override
	public String getMsgType() {
		return "music";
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

	public String getMusicurl() {
		return musicurl;
	}

	public void setMusicurl(String musicurl) {
		this.musicurl = musicurl;
	}

	public String getHqmusicurl() {
		return hqmusicurl;
	}

	public void setHqmusicurl(String hqmusicurl) {
		this.hqmusicurl = hqmusicurl;
	}

	@Override
	public String toString() {
		// Title and description fall back to an empty string, so a null one becomes "" rather than
		// a JSON null. A null URL or thumbMmediaId makes replace throw NullPointerException.
		String content = CONTENT.replace("#musicurl#", musicurl)
				.replace("#hqmusicurl#", hqmusicurl)
				.replace("#thumbMmediaId#", thumbMmediaId)
				.replace("#title#", JSON.toJSONString(Objects.toString(title, "")))
				.replace("#description#", JSON.toJSONString(Objects.toString(description, "")));
		String base = super.toString();
		return base.replace(BODY, content);
	}

}
