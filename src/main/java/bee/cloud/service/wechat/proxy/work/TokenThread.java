/*
 * Background loop that keeps one client's access token current. Each pass calls the token endpoint
 * with the client's appid and secret, writes the returned token and lifetime into the client's
 * AccessToken object, then sleeps until shortly before expiry. run() never returns, so it needs a
 * thread of its own.
 */
package bee.cloud.service.wechat.proxy.work;

import bee.cloud.ri.http.Http;
import bee.cloud.service.wechat.proxy.AccessToken;
import bee.cloud.service.wechat.proxy.Client;
import bee.tool.Tool;
import bee.tool.log.Log;
import bee.tool.string.Format;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * token获取
 */
public class TokenThread implements Runnable {

	private static final String ACCESS_TOKEN = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=APPID&secret=APPSECRET";
	private Client client;

	public TokenThread(Client client) {
		this.client = client;
	}

	/**
	 * 获取access_token : https 请求方式: GET
	 * 
	 * @return
	 */
	private AccessToken getAccessToken() {
		// Fills the APPID and APPSECRET placeholders in the template with the client's service
		// number credentials.
		String url = ACCESS_TOKEN.replace("APPID", client.getServiceno().getAppid()).replace("APPSECRET", client.getServiceno().getAppsecret());
		Http http = client.getHttpClient().createHttp(url, Http.Method.GET);
		Http.Response httpResponse = http.execute();
		JsonNode json = Tool.Json.readTree(httpResponse.toString());
		String accessToken = Tool.Json.asText(json.get("access_token"));
		int expiresIn = Tool.Json.asInt(json.get("expires_in"));
		AccessToken token = client.getAccessToken();
		token.setAccessToken(accessToken);
		token.setExpiresIn(expiresIn);
		return token;
	}

	@Override
	public void run() {
		while (true) {
			try {
				AccessToken accessToken = getAccessToken();
				// An empty token, as in an error response without access_token, is retried after 3
				// seconds instead of waiting for expiry.
				if (Format.noEmpty(accessToken.getAccessToken())) {
					Log.info("access_token已刷新");
					// With expires_in 7200, this sleeps (7200 - 120) * 1000 = 7,080,000 ms, about
					// 118 minutes. A lifetime under 120 gives a negative argument, which sleep
					// rejects, landing in the 10-second catch path.
					Thread.sleep((accessToken.getExpiresIn() - 120) * 1000); // 提前两分钟防止到期
				} else {
					Thread.sleep(3000);
				}
			} catch (Exception e) {
				Log.info("发生异常：" + e.getMessage());
				e.printStackTrace();
				try {
					// Any failure, including the request or JSON parsing, waits 10 seconds; an
					// interrupt during that wait is swallowed and the loop continues.
					Thread.sleep(10000); // 获取失败，睡10s
				} catch (Exception e1) {
				}
			}
		}
	}
}
