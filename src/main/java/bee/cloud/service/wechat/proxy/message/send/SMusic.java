/*
 * Builds the JSON send body for a music message from five fields and puts it into the SMessage
 * envelope in place of the body placeholder.
 */
package bee.cloud.service.wechat.proxy.message.send;

public class SMusic  extends SMessage {
	private static String CONTENT = "\"music\":{\"musicurl\":\"#musicurl#\",\"hqmusicurl\":\"#hqmusicurl#\",\"thumb_media_id\":\"#thumbMmediaId#\",\"title\":\"#title#\",\"description\":\"#description#\"}";
	private String musicurl;
	private String hqmusicurl;
	private String thumbMmediaId;
	private String title;// 否 标题
	private String description;// 否 描述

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

	public String toString() {
		// All five fields must be set, title and description included, because each goes through
		// String.replace, which throws NullPointerException on null. An empty string leaves that
		// JSON value empty.
		String content = CONTENT.replace("#musicurl#", musicurl).replace("#hqmusicurl#", hqmusicurl)
				.replace("#thumbMmediaId#", thumbMmediaId).replace("#title#", title)
				.replace("#description#", description);
		String base = super.toString();
		return base.replace(BODY, content);
	}
}
