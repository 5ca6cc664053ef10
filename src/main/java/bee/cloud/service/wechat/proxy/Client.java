/*
 * Sends requests to a remote API on behalf of one serviceno record. It fills the placeholders in a
 * Weapi URL, sends the request through its own HTTP client and returns the reply text. Each Client
 * holds one AccessToken object: floushToken fills it in place, and excute, getAccessToken and
 * excuteMultipart read it. excute fetches a token when none is held, and after a reply with
 * errcode 42001 it refreshes the token and repeats the request.
 */
package bee.cloud.service.wechat.proxy;

import bee.cloud.core.db.RequestParam;
import bee.cloud.ri.http.Http;
import bee.cloud.ri.http.HttpClientImpl;
import bee.cloud.service.wechat.bean.Serviceno;
import bee.cloud.service.wechat.bean.Weapi;
import bee.cloud.service.wechat.proxy.message.send.SImage;
import bee.cloud.service.wechat.proxy.message.send.SMessage;
import bee.cloud.service.wechat.proxy.message.send.SText;
import bee.tool.Tool;
import bee.tool.log.Log;
import bee.tool.string.Format;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Set;

public class Client {

	private HttpClientImpl httpClientImpl;
	private final Serviceno serviceno;
	/**
	 * floushToken replaces the APPID and APPSECRET placeholders in this template with the
	 * serviceno's values before sending the GET.
	 */
	private static final String ACCESS_TOKEN = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=APPID&secret=APPSECRET";
	/**
	 * Starts without a token, so the first call that needs one triggers a fetch. floushToken
	 * overwrites this object's fields rather than replacing the object, so a reference returned by
	 * getAccessToken shows later refreshes.
	 */
	private AccessToken accessToken = new AccessToken();

	protected Client(Serviceno serviceno) {
		this.serviceno = serviceno;
		this.httpClientImpl = HttpClientImpl.createClient();
	}

	public AccessToken getAccessToken() {
		if (Tool.Format.isEmpty(accessToken.getAccessToken())) {
			floushToken();
		}
		return accessToken;
	}

	public HttpClientImpl getHttpClient() {
		return httpClientImpl;
	}

	public Serviceno getServiceno() {
		return serviceno;
	}

	public String excute(Weapi api, String data) {
		return excute(api, data, null);
	}

	/**
	 * 发送图片消息
	 * 
	 * @param openid 用户的openid
	 */
	public String sendImageMsg(String openid, String mediaId) {
		SImage simage = new SImage();
		simage.setOpenid(openid);
		simage.setMediaId(mediaId);
		return sendMsg(simage);
	}

	/**
	 * 发送文本消息
	 */
	public String sendTextMsg(String openid, String content) {
		SText stext = new SText();
		stext.setOpenid(openid);
		stext.setContent(content);
		return sendMsg(stext);
	}

	/**
	 * The message's toString form is the request body, sent to the Weapi registered in Clients
	 * under keyword message/custom/send.
	 */
	public String sendMsg(SMessage message) {
		String cmd = "message/custom/send";
		String data = message.toString();
		return excute(Clients.getWeapi(cmd), data);
	}

	/**
	 * When the reply has an access_token field, the token, the expires_in value and the current
	 * time in milliseconds are stored and true is returned. info is cleared only when the token
	 * text is non-empty. A serviceno whose classify is 4 returns false and sends no request.
	 */
	public boolean floushToken() {
		if (serviceno.getClassify().intValue() == 4) {
			return false;
		}
		String url = ACCESS_TOKEN.replace("APPID", serviceno.getAppid())
				.replace("APPSECRET", serviceno.getAppsecret());

		Http http = httpClientImpl.createHttp(url, Http.Method.GET);
		Http.Response response = http.execute();
		String data = response.toString();
		JsonNode json = Tool.Json.readTree(data);
		// A reply without access_token leaves the previous token untouched, so callers keep any
		// old value, and is kept as the info that excute returns.
		if (!json.has("access_token")) {
			Tool.Log.warn("{}:获取token失败", serviceno.getAppid());
			Tool.Log.warn(json.toString());
			accessToken.setInfo(data);
			return false;
		}
		accessToken.setAccessToken(Tool.Json.asText(json.get("access_token")));
		accessToken.setExpiresIn(Tool.Json.asInt(json.get("expires_in")));
		accessToken.setTime(System.currentTimeMillis());
		if (Format.isEmpty(accessToken.getAccessToken())) {
			accessToken.setInfo(data);
		} else {
			accessToken.setInfo(null);
		}
		Log.info(this.serviceno.getAccount());
		return true;
	}

	/**
	 * The URL is built in a fixed order: the token first, then APPID and APPSECRET, then the
	 * request parameters. The ACCESS_TOKEN check only counts a match past index 0. If no token is
	 * held and the fetch fails, the stored failure reply is returned and nothing is sent.
	 */
	public String excute(Weapi api, String data, RequestParam params) {
		String url = api.getUrl();

		if (api.getUrl().indexOf("ACCESS_TOKEN") > 0) {
			if (Format.isEmpty(accessToken.getAccessToken())) {
				if (!floushToken()) {
					return accessToken.getInfo();
				}
			}
			url = url.replace("ACCESS_TOKEN", accessToken.getAccessToken());
		}
		url = url.replace("APPID", serviceno.getAppid())
				.replace("APPSECRET", serviceno.getAppsecret());
		if (params != null) {
			Set<String> keys = params.keys();
			for (String key : keys) {
				// Keys of one character, or keys starting with an underscore, are never
				// substituted. For key openid with value abc, both OPENID and {openid} in the URL
				// become abc; a null or empty value replaces them with an empty string.
				if (key.length() == 1 || key.startsWith("_")) {
					continue;
				}
				String value = params.asText(key);
				if (Format.isEmpty(value)) {
					value = "";
				}
				url = url.replace(key.toUpperCase(), value);
				url = url.replace("{" + key + "}", value);
			}
		}
		Http http = httpClientImpl.createHttp(url,
				Http.Method.valueOf(api.getMethod().toUpperCase()));
		http.setHeader("Content-Type", "application/json;charset=ISO-8859-1");
		if (Format.noEmpty(data)) {
			http.setJsonStrParams(data);
		}
		Http.Response response = http.execute();
		String out = response.toString();

		// 42001: access_token 已过期，刷新后重试
		JsonNode answer = Tool.Json.readTree(out);
		// For a reply without errcode, path gives a missing node whose asInt is 0, so only an
		// explicit 42001 causes a retry. If the refresh fails, the error reply is returned
		// unchanged.
		if (answer != null && answer.path("errcode").asInt() == 42001) {
			if (floushToken()) {
				return excute(api, data, params);
			}
		}
		return out;
	}

	/**
	 * Unlike excute, this never fetches a token: with none held it returns the stored info text at
	 * once. It substitutes no request parameters, and it attaches the multipart body only when
	 * that body is non-null.
	 */
	public String excuteMultipart(Weapi api, Http.Multipart multipart) {
		if (Format.isEmpty(accessToken.getAccessToken())) {
			return accessToken.getInfo();
		}
		String url = api.getUrl().replace("ACCESS_TOKEN",
				accessToken.getAccessToken());
		url = url.replace("APPID", serviceno.getAppid())
				.replace("APPSECRET", serviceno.getAppsecret());
		Log.info("url:" + api.getUrl());
		Http http = httpClientImpl.createHttp(url,
				Http.Method.valueOf(api.getMethod().toUpperCase()));
		if (multipart != null) {
			http.setMultipart(multipart);
		}
		Http.Response response = http.execute();
		return response.toString();
	}

}
