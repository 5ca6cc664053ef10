/*
 * Shared envelope for outgoing messages: toString fills in the recipient openid and the subclass's
 * msgtype, and leaves the body placeholder for each subclass to replace with its own block.
 */
package bee.cloud.service.wechat.proxy.message.send;

/**
 * 微信消息发送
 *
 */
public abstract class SMessage {
	protected final static String BODY = "#Body#";
	private final static String base = "{\"touser\":\"#touser#\",\"msgtype\":\"#msgtype#\",#Body#}";
	private String openid;

	public abstract String getMsgType();

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String toString() {
		return base.replace("#touser#", openid).replace("#msgtype#", getMsgType());
	}
}
