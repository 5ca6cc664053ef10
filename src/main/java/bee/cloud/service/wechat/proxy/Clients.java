/*
 * Keeps a static registry of Client objects keyed by serviceno id, with three alias maps from
 * account, original id and appid back to that id, plus Weapi definitions keyed by keyword. The
 * static initializer fills both from the database when the class loads, and getClient loads single
 * records on demand. refresh merges changed rows from configuration and the database into the held
 * Serviceno objects in place, so each Client picks up new credentials without being rebuilt. The
 * private constructor starts two timer tasks: one runs refresh, the other renews tokens close to
 * expiry.
 */
package bee.cloud.service.wechat.proxy;

import bee.cloud.config.BConfig;
import bee.cloud.core.db.DBE;
import bee.cloud.core.db.RequestParam;
import bee.cloud.service.wechat.bean.Serviceno;
import bee.cloud.service.wechat.bean.Weapi;
import bee.tool.Tool;
import bee.tool.log.Log;
import bee.tool.timer.Task;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Clients {

	/**
	 * Alias maps: addClient writes all three, remove and update clear entries, and getServicenoId
	 * reads them.
	 */
	private static Map<String, String> accountServicenoIds = new HashMap<>();

	private static Map<String, String> originalidServicenoIds = new HashMap<>();

	private static Map<String, String> appidServicenoIds = new HashMap<>();

	private static Map<String, Client> clients = new HashMap<>();

	/**
	 * Keyed by keyword; weapiIds maps each weapi id to its keyword so that removeWeapi can find
	 * the entry.
	 */
	private static Map<String, Weapi> weapis = new HashMap<>();

	private static Map<String, String> weapiIds = new HashMap<>();

	/**
	 * Newest update time seen, in epoch milliseconds; refresh asks only for rows updated after it.
	 */
	private static long lastUpdateTime = 0;

	static {
		init();
	}

	private Clients() {
		Refresh refresh = new Refresh();
		refresh.start(10 * 60);
		flushToken();
	}

	/**
	 * One parameter object (pagesize 1000, valid 0) serves both queries. A Client is registered
	 * for each serviceno row, and lastUpdateTime is raised to the newest update time among those
	 * rows.
	 */
	private static void init() {
		RequestParam param = new RequestParam();
		param.put("pagesize", 1000);
		param.put("valid", 0);
		param.put("fields",
				"merchant[mch_id,paykey,cert]");

		List<Serviceno> servicenos = DBE.query(Serviceno.class, param);
		if (servicenos != null) {
			servicenos.forEach(serviceno -> {
				Date ut = serviceno.getUpdateTime();
				if (ut != null) {
					long time = ut.getTime();
					if (time > lastUpdateTime) {
						lastUpdateTime = time;
					}
				}
				Client client = new Client(serviceno);
				addClient(serviceno.getServicenoId(), client);
			});
		}

		List<Weapi> weapis = DBE.query(Weapi.class, param);
		if (weapis != null) {
			weapis.forEach(api -> {
				addWeapi(api);
			});
		}
	}

	/**
	 * When the wechat configuration node has an appid and that appid is already registered, the
	 * held Serviceno is overwritten field by field, which keeps the Client and its token but
	 * leaves the alias maps as they were. Otherwise a new Client is registered.
	 */
	private static void refreshSingle() {
		JsonNode node = BConfig.getNode("wechat");
		if (node != null && node.has("appid")) {
			Serviceno sno = new Serviceno();
			sno.instance(node);
			// An appid that is not yet registered finds no client and is added in the else branch.
			Client client = clients.get(getServicenoId(sno.getAppid()));
			if (client != null) {
				// 更新
				Serviceno osno = client.getServiceno();
				osno.setAccount(sno.getAccount());
				osno.setAeskey(sno.getAeskey());
				osno.setAppid(sno.getAppid());
				osno.setAppsecret(sno.getAppsecret());
				osno.setClassify(sno.getClassify());
				osno.setName(sno.getName());
				osno.setOriginalid(sno.getOriginalid());
				osno.setToken(sno.getToken());
				osno.setValid(sno.getValid());
				osno.setUpdateTime(sno.getUpdateTime());
				osno.setWelcome(sno.getWelcome());
				osno.setMchId(sno.getMchId());
				osno.setPaykey(sno.getPaykey());
			} else {
				client = new Client(sno);
				addClient(sno.getServicenoId(), client);
			}
		}
	}

	/**
	 * A row with valid 1 removes its client, a row for a registered client overwrites that
	 * client's Serviceno fields, and any other row is ignored. lastUpdateTime advances only on the
	 * update path.
	 */
	public static void refresh() {
		refreshSingle();
		RequestParam param = new RequestParam();
		param.put("pagesize", 1000);
		param.put("update_time", ">" + lastUpdateTime);

		List<Serviceno> servicenos = DBE.query(Serviceno.class, param);
		if (servicenos != null) {
			servicenos.forEach(sno -> {
				if (sno.getValid() == 1) {
					// 无效
					remove(sno.getServicenoId());
				} else if (clients.containsKey(sno.getServicenoId())) {
					// 更新
					Serviceno osno = clients.get(sno.getServicenoId())
							.getServiceno();
					osno.setAccount(sno.getAccount());
					osno.setAeskey(sno.getAeskey());
					osno.setAppid(sno.getAppid());
					osno.setAppsecret(sno.getAppsecret());
					osno.setClassify(sno.getClassify());
					osno.setName(sno.getName());
					osno.setOriginalid(sno.getOriginalid());
					osno.setToken(sno.getToken());
					osno.setValid(sno.getValid());
					osno.setUpdateTime(sno.getUpdateTime());
					osno.setWelcome(sno.getWelcome());
					osno.setMchId(sno.getMchId());
					osno.setPaykey(sno.getPaykey());
					if (sno.getUpdateTime() != null
							&& sno.getUpdateTime().getTime() > lastUpdateTime) {
						lastUpdateTime = sno.getUpdateTime().getTime();
					}
				}
			});
		}
	}

	/**
	 * Returns a new array, so later changes to the registry do not alter it.
	 */
	public static Client[] getClients() {
		Collection<Client> list = clients.values();
		return list.toArray(new Client[list.size()]);
	}

	/**
	 * 根据appid、原始id、account 获取对应的服务号id
	 * 
	 * @param key appid、原始id、account 或服务号id
	 * @return 服务号id，找不到时返回 key 本身
	 */
	public static String getServicenoId(String key) {
		String servicenoId = null;
		// Tries original id, then appid, then account, so a key found in more than one map
		// resolves in that order.
		if (originalidServicenoIds.containsKey(key)) {
			servicenoId = originalidServicenoIds.get(key);
		} else {
			if (appidServicenoIds.containsKey(key)) {
				servicenoId = appidServicenoIds.get(key);
			} else {
				if (accountServicenoIds.containsKey(key)) {
					servicenoId = accountServicenoIds.get(key);
				} else {
					servicenoId = key;
				}
			}
		}
		return servicenoId;
	}

	/**
	 * 获取服务号客户端
	 * 
	 * @param key 服务号ID或Account 或 AppId
	 * @return Client
	 */
	public static synchronized Client getClient(String key) {
		// A key that is in no alias map is taken as the id itself and, if not registered, is
		// loaded from the store. If the load fails, requireNonNull throws NullPointerException
		// with the key in its message.
		String servicenoId = getServicenoId(key);
		if (!clients.containsKey(servicenoId)) {
			// 加载服务号
			Serviceno serviceno = new Serviceno();
			serviceno.setServicenoId(servicenoId);
			if (serviceno.load()) {
				Client client = new Client(serviceno);
				addClient(serviceno.getServicenoId(), client);
			}
		}

		Client client = clients.get(servicenoId);
		Objects.requireNonNull(client, "[" + key + "]对应的服务号或小程序不存在！");
		return client;
	}

	/**
	 * A later client with the same account, original id or appid takes over that alias.
	 */
	public static void addClient(String servicenoId, Client client) {
		accountServicenoIds.put(client.getServiceno().getAccount(),
				servicenoId);
		originalidServicenoIds.put(client.getServiceno().getOriginalid(),
				servicenoId);
		appidServicenoIds.put(client.getServiceno().getAppid(), servicenoId);
		clients.put(servicenoId, client);
	}

	/**
	 * The argument may be an id or an alias. As an alias it is tried against original id, then
	 * account, then appid, and the first match is removed. Then all three aliases of the removed
	 * client are cleared.
	 */
	public static void remove(String servicenoId) {
		// servicenoId - client
		Client client = clients.remove(servicenoId);
		if (client == null) {
			String key = servicenoId;
			// originalId - servicenoId
			servicenoId = originalidServicenoIds.remove(key);
			if (servicenoId == null) {
				// account - servicenoId
				servicenoId = accountServicenoIds.remove(key);
			}
			if (servicenoId == null) {
				// appid - servicenoId
				servicenoId = appidServicenoIds.remove(key);
			}
			if (servicenoId == null) {
				return;
			}
			client = clients.remove(servicenoId);
		}
		if (client == null) {
			return;
		}
		originalidServicenoIds.remove(client.getServiceno().getOriginalid());
		accountServicenoIds.remove(client.getServiceno().getAccount());
		appidServicenoIds.remove(client.getServiceno().getAppid());
	}

	public static void removeWeapi(String weapiId) {
		// weapiId - keyword - weapi
		String keyword = weapiIds.remove(weapiId);
		weapis.remove(keyword);
	}

	public static void addWeapi(Weapi weapi) {
		weapiIds.put(weapi.getWeapiId(), weapi.getKeyword());
		weapis.put(weapi.getKeyword(), weapi);
	}

	public static Weapi getWeapi(String keyword) {
		return weapis.get(keyword);
	}

	/**
	 * Does nothing for an unregistered id. In each alias map it drops the first entry pointing at
	 * this id and puts the new value; it then copies the new fields into the held Serviceno and
	 * fetches a fresh token.
	 */
	public static void update(Serviceno serviceno) {
		if (!clients.containsKey(serviceno.getServicenoId())) {
			return;
		}
		for (Map.Entry<String, String> entry : accountServicenoIds.entrySet()) {
			if (Objects.equals(entry.getValue(), serviceno.getServicenoId())) {
				// Breaking straight after the removal ends the loop before the iterator advances
				// over the changed map.
				accountServicenoIds.remove(entry.getKey());
				break;
			}
		}
		accountServicenoIds.put(serviceno.getAccount(),
				serviceno.getServicenoId());

		for (Map.Entry<String, String> entry : appidServicenoIds.entrySet()) {
			if (Objects.equals(entry.getValue(), serviceno.getServicenoId())) {
				appidServicenoIds.remove(entry.getKey());
				break;
			}
		}
		appidServicenoIds.put(serviceno.getAppid(), serviceno.getServicenoId());

		for (Map.Entry<String, String> entry : originalidServicenoIds
				.entrySet()) {
			if (Objects.equals(entry.getValue(), serviceno.getServicenoId())) {
				originalidServicenoIds.remove(entry.getKey());
				break;
			}
		}
		originalidServicenoIds.put(serviceno.getOriginalid(),
				serviceno.getServicenoId());

		clients.get(serviceno.getServicenoId()).getServiceno().copy(serviceno);
		clients.get(serviceno.getServicenoId()).floushToken();
	}

	private static void flushToken() {
		TokenTask task = new TokenTask();
		task.start(5 * 60);
	}

	public static class TokenTask extends Task {

		@Override
		protected void go() {
			for (Map.Entry<String, Client> entry : clients.entrySet()) {
				Client client = entry.getValue();
				// getAccessToken fetches a token when none is held, so a client that still has no
				// token after that is skipped.
				AccessToken token = client.getAccessToken();
				if (Tool.Format.isEmpty(token.getAccessToken())) {
					continue;
				}
				// Age is in seconds. With expires_in 7200 and an age of 1900, 5300 seconds remain,
				// which is below 5400, so the token is refreshed; expires_in 0 always triggers a
				// refresh.
				long age = (System.currentTimeMillis() - token.getTime()) / 1000;
				Log.info("+ExpiresIn:" + token.getExpiresIn());
				Log.info("-ExpiresIn:" + (token.getExpiresIn() - age));
				// 剩余有效期不足 90 分钟时刷新
				if (token.getExpiresIn() == 0 || token.getExpiresIn() - age < 90 * 60) {
					client.floushToken();
				}
			}
		}
	}

	/**
	 * Timer task that calls refresh on each run.
	 */
	private static class Refresh extends Task {

		@Override
		protected void go() {
			Clients.refresh();
		}

	}
}
