/*
 * Builds a news reply holding one article as JSON. SMessage's text is produced, and its BODY
 * marker is replaced by a news object whose title, description, url and picurl come from the
 * fields.
 */
package bee.cloud.service.wechat.proxy.message.send;

public class SNews extends SMessage {
	/**
	 * Holds exactly one article; toString fills the #name# markers.
	 */
	private static String CONTENT = "\"news\":{\"articles\":[{\"title\":\"#title#\",\"description\":\"#description#\",\"url\":\"#url#\",\"picurl\":\"#picurl#\"}]}";
	private String title;// 标题
	private String description;// 描述
	private String url;// 点击后跳转的链接
	private String picurl;// 图片链接

	public String getMsgType() {
		return "news";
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String toString() {
		// One article; every field must be non-null, because String.replace rejects a null
		// replacement.
		String content = CONTENT.replace("#title#", title).replace("#description#", description).replace("#url#", url)
				.replace("#picurl#", picurl);
		// The content is built before super.toString and spliced in where BODY stands, so the base
		// text must still contain that marker.
		String base = super.toString();
		return base.replace(BODY, content);
	}
}
