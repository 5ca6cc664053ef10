package bee.cloud.service.wechat.proxy.message.send;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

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
		// The text is escaped as a JSON string, so quotes, backslashes and newlines stay text; null
		// throws.
		String content = CONTENT.replace("#content#", new String(JsonStringEncoder.getInstance().quoteAsString(Content)));
		String base = super.toString();
		return base.replace(BODY, content);
	}
}
