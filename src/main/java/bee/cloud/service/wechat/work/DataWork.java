/*
 * Builds a batch user-info request from a list of openids and sends it through the client of the
 * matching account, returning the raw response text. The first overload reads openids from a
 * response and resolves the account from the request before delegating to the second.
 */
package bee.cloud.service.wechat.work;

import bee.cloud.config.BConfig;
import bee.cloud.core.db.RequestParam;
import bee.cloud.service.wechat.proxy.Client;
import bee.cloud.service.wechat.proxy.Clients;
import bee.cloud.service.wechat.proxy.work.CMD;
import bee.tool.Tool;
import bee.tool.log.Log;
import bee.tool.string.Bson;

public class DataWork {

	/**
	 * Request body template; the placeholder is replaced by comma-separated openid objects.
	 */
	private static final String userinfo = "{\"user_list\": [ #user_list# ]}";

	private DataWork() {
	}

	/**
	 * Returns null when no client is registered under the request's "account" URI value, or
	 * without one under wechat.appid.
	 */
	public static String getUserInfo(String response, RequestParam params) {
		Bson bson = Bson.init(response);
		Client client = Clients.getClient(Tool.Value.toSingle(params.uri.get("account")//多服务号
				,BConfig.asText("wechat.appid")));//单服务号
		if (client == null) {
			return null;
		}
		String originalid = client.getServiceno().getOriginalid();
		// Openids come from the data.openid path of the given response JSON.
		String[] openids = bson.toArray("data.openid");
		return getUserInfo(originalid, openids);
	}

	public static String getUserInfo(String originalid, String[] openids) {
		StringBuffer sb = new StringBuffer();
		for (String openid : openids) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			// Openids a and b give {"openid":"a"},{"openid":"b"}; an empty array leaves the list
			// empty.
			sb.append("{\"openid\":\"" + openid + "\"}");
		}
		String sdata = userinfo.replace("#user_list#", sb);
		// The client is looked up again by original id, so a call through the first overload
		// resolves it twice.
		Client client = Clients.getClient(originalid);
		if (client == null) {
			return null;
		}
		String out = client.excute(Clients.getWeapi(CMD.USER_INFO_BATCHGET), sdata);
		Log.info(out);
		return out;
	}
}
