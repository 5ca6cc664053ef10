/*
 * Renders a text message as JSON, encoding the content through fastjson and wrapping it in the
 * SMessage envelope.
 */
package bee.cloud.service.wechat.fwh.message.send;

import com.alibaba.fastjson.JSON;

public class SText extends SMessage {
	private static String CONTENT = "\"text\":{\"content\":#content#}";
	/* 回复的消息内容 */
	private String Content;

	/* (non-Javadoc)
	 * @see bee.cloud.service.wechat.fwh.message.send.SMessage#getMsgType()
	 */
	@Override
	public String getMsgType() {
		return "text";
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return Content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.Content = content;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		// Encoding adds the surrounding quotes and escapes quotes and line breaks inside the text,
		// and a null Content is written as the JSON literal null.
		String content = CONTENT.replace("#content#", JSON.toJSONString(Content));
		String base = super.toString();
		return base.replace(BODY, content);
	}

}
