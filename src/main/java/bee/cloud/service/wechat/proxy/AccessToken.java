package bee.cloud.service.wechat.proxy;

/**
 * An account's access_token: its lifetime in seconds, the time it was fetched in milliseconds, and
 * WeChat's answer when a fetch gave no token.
 */
public class AccessToken {

	private String accessToken;
	/**
	 * Seconds, while time is milliseconds: a token fetched at t with 7200 lasts until t + 7200 *
	 * 1000L ms.
	 */
	private int expiresIn;
	private long time;
	private String info;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public int getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
