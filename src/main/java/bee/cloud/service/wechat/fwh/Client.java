/*
 * Wraps one service account: holds its credentials, an HTTP client and an access token, and sends
 * API calls built from Weapi URL templates. The constructor fetches a token at once, and
 * floushToken later updates the same AccessToken object in place. excute and excuteMultipart both
 * need a non-empty token, then substitute the token, appid and appsecret into the template before
 * sending. sendTextMsg and sendImageMsg build a message, and sendMsg posts its string form through
 * the Weapi registered in Clients under the custom-send keyword.
 */
package bee.cloud.service.wechat.fwh;

import bee.cloud.core.db.RequestParam;
import bee.cloud.ri.http.Http;
import bee.cloud.ri.http.HttpClient;
import bee.cloud.service.wechat.bean.Serviceno;
import bee.cloud.service.wechat.bean.Weapi;
import bee.cloud.service.wechat.fwh.message.send.SImage;
import bee.cloud.service.wechat.fwh.message.send.SMessage;
import bee.cloud.service.wechat.fwh.message.send.SText;
import bee.tool.err.BeeException;
import bee.tool.log.Log;
import bee.tool.string.Format;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;

/**
 * 服务号Client
 */
public class Client {
	
	private HttpClient httpClient;//客户端
	private final Serviceno serviceno;//服务号
	
	/**
	 * APPID and APPSECRET are literal placeholders that floushToken replaces with the service
	 * account's values.
	 */
	private static final String ACCESS_TOKEN = 
			"https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=APPID&secret=APPSECRET";
	/**
	 * Mutated in place by floushToken, so an AccessToken returned by getAccessToken reflects later
	 * refreshes; on a failed refresh it carries the raw response in info.
	 */
	private AccessToken accessToken = new AccessToken();//token
	
	/**
	 * 构造
	 * @param serviceno - 服务号
	 */
	public Client(Serviceno serviceno) {
		this.serviceno = serviceno;
		httpClient = HttpClient.createClient();
		// Makes an HTTP request during construction; if it yields no token, excute throws until a
		// later refresh succeeds.
		floushToken();
	}

	/**
	 * 获取AccessToken
	 * @return AccessToken
	 */
	public AccessToken getAccessToken() {
		return accessToken;
	}

	/**
	 * 获取客户端
	 * @return HttpClient
	 */
	public HttpClient getHttpClient() {
		return this.httpClient;
	}

	/**
	 * 获取服务号
	 * @return Serviceno
	 */
	public Serviceno getServiceno() {
		return this.serviceno;
	}
	
	/**
	 * 调用微信接口
	 * @param api - Weapi
	 * @param data - json数据
	 * @return String
	 */
	public String excute(Weapi api,String data) {
		return excute(api, data, null);
	}

	public String sendImageMsg(String openid,String mediaId) {
		SImage simage = new SImage();
		simage.setOpenid(openid);
		simage.setMediaId(mediaId);
		return sendMsg(simage);
	}
	
	public String sendTextMsg(String openid,String content) {
		SText stext = new SText();
		stext.setOpenid(openid);
		stext.setContent(content);
		return sendMsg(stext);
	}
	
	public String sendMsg(SMessage message) {
		//找出消息接口
		String cmd = "message/custom/send";
		// The message's toString output is sent as the request body, and the Weapi must already be
		// registered in Clients under this keyword.
		String data = message.toString();
		return excute(Clients.getWeapi(cmd), data);
	}

	/**
	 * 刷新Token
	 */
	public void floushToken() {
		String url = ACCESS_TOKEN.replace(
				"APPID", serviceno.getAppid()
				).replace(
				"APPSECRET", serviceno.getAppsecret()
				);
		Http http = httpClient.createHttp(url, Http.Method.GET);
		Http.Response response = http.execute();
		String data = response.toString();
		JSONObject json = JSON.parseObject(data);
		String accessToken = json.getString("access_token");
		// getIntValue gives 0 when the field is absent, and TokenTask treats an expiresIn of 0 as
		// needing a refresh.
		int expiresIn = json.getIntValue("expires_in");
		// On failure the raw response is kept as info so excute can raise it and excuteMultipart
		// can return it; the previous token is kept, as it may still be valid.
		if(Format.isEmpty(accessToken)) {
			this.accessToken.setInfo(data);
		}else {
			this.accessToken.setAccessToken(accessToken);
			this.accessToken.setExpiresIn(expiresIn);
			// Milliseconds; TokenTask divides the difference from the current time by 1000 to get
			// the token's age in seconds.
			this.accessToken.setTime(System.currentTimeMillis());
			this.accessToken.setInfo(null);
		}
		//成功时响应中含有token，不写入日志
		Log.info(Format.isEmpty(accessToken) ? data : "access_token refreshed");
		Log.info(serviceno.getAccount());
	}
	
	/**
	 * 调用微信接口
	 * @param api - Weapi
	 * @param data - json数据
	 * @param params - 参数
	 * @return String
	 */
	public String excute(Weapi api,String data,RequestParam params) {		
		// The exception message is the raw response from the last failed refresh.
		if(Format.isEmpty(accessToken.getAccessToken())) {
			throw new BeeException(accessToken.getInfo());
		}
		// The token is substituted first, then the credentials, all as plain text replacements in
		// the URL.
		String url = api.getUrl().replace(
				"ACCESS_TOKEN", accessToken.getAccessToken()
				).replace(
				"APPID", serviceno.getAppid()
				).replace(
				"APPSECRET", serviceno.getAppsecret()
				);
		Log.info("url:" + mask(url));
		if(params!=null) {
			Iterator<String> keys = params.keys();
			while(keys.hasNext()) {
				String key = keys.next();
				// Keys of one character or starting with an underscore are skipped; every other
				// key's own text is replaced wherever it appears in the URL, e.g. key TYPE with
				// value image turns type=TYPE into type=image.
				if(key.length()==1 || key.startsWith("_")) {
					continue;
				}
				String value = params.asText(key);
				// A missing or empty value removes the placeholder text instead of leaving it in
				// the URL.
				if(Format.isEmpty(value)) {
					value = "";
				}
				url = url.replace(key, value);
			}
		}	
		Log.info("url:" + mask(url));
		// The stored method name is uppercased to match the Http.Method constants; Enum.valueOf
		// throws IllegalArgumentException for a name with no constant.
		Http http = httpClient.createHttp(url, Http.Method.valueOf(api.getMethod().toUpperCase()));		
		http.setHeader("Content-Type", "application/json;charset=ISO-8859-1");
		// With empty data no body is attached.
		if(Format.noEmpty(data)) {
			http.setJsonStrParams(data);
		}
		Http.Response response = http.execute();
		return response.toString();
	}
	
	/**
	 * 调用微信接口 上传文件
	 * @param api - Weapi
	 * @param multipart - 上传内容
	 * @return String
	 */
	public String excuteMultipart(Weapi api, Http.Multipart multipart) {		
		if(Format.isEmpty(accessToken.getAccessToken())) {
			// Unlike excute, a missing token is reported by returning the failure info rather than
			// throwing.
			return accessToken.getInfo();
		}
		String url = api.getUrl().replace(
				"ACCESS_TOKEN", accessToken.getAccessToken()
				).replace(
				"APPID", serviceno.getAppid()
				).replace(
				"APPSECRET", serviceno.getAppsecret()
				);
		Log.info("url:" + mask(url));
		Http http = httpClient.createHttp(url, Http.Method.valueOf(api.getMethod().toUpperCase()));		
		// A null multipart sends the request with no upload body.
		if(multipart != null) {
			http.setMultipart(multipart);
		}
		Http.Response response = http.execute();
		return response.toString();
	}

	/**
	 * 隐藏url中的token和密钥，用于日志
	 * @param url - 地址
	 * @return String
	 */
	private String mask(String url) {
		// Called only after the token is known to be non-empty; String.replace throws on a null
		// target, and an empty target would insert the mask between every character.
		String masked = url.replace(accessToken.getAccessToken(), "***");
		// The same non-empty guard applies to the secret.
		if(Format.noEmpty(serviceno.getAppsecret())) {
			masked = masked.replace(serviceno.getAppsecret(), "***");
		}
		return masked;
	}

}
