/*
 * Base for outgoing JSON messages: toString fills touser and msgtype and leaves the body
 * placeholder for each subclass to replace with its own "key":{...} fragment.
 */
package bee.cloud.service.wechat.fwh.message.send;

public abstract class SMessage {
	protected static final String BODY = "#Body#";
	private static final String base = "{\"touser\":\"#touser#\",\"msgtype\":\"#msgtype#\",#Body#}";

	private String openid;

	public abstract String getMsgType();

	/**
	 * @return the openid
	 */
	public String getOpenid() {
		return openid;
	}

	/**
	 * @param openid
	 *            the openid to set
	 */
	public void setOpenid(String openid) {
		this.openid = openid;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		// openid is inserted without escaping, and a null openid makes replace throw.
		return base.replace("#touser#", openid).replace("#msgtype#",
				this.getMsgType());
	}

}
