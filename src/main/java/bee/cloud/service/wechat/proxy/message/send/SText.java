package bee.cloud.service.wechat.proxy.message.send;

public class SText extends SMessage {
	private static String CONTENT = "\"text\":{\"content\":\"#content#\"}";
	private String Content;

	public String getMsgType() {
		return "text";
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String toString() {
		// The text is inserted without escaping, so quotes, backslashes or newlines in it yield
		// invalid JSON; null throws.
		String content = CONTENT.replace("#content#", Content);
		String base = super.toString();
		return base.replace(BODY, content);
	}
}
