/*
 * Keeps a process-wide registry of Client objects and Weapi definitions in static maps. Clients
 * are indexed three ways: servicenoId to Client, plus account and originalid each to servicenoId,
 * all kept together by addClient, remove and update under the class lock. On class load, init
 * reads service accounts and Weapi rows from the database, then a TokenTask is started to refresh
 * tokens that are close to expiry. Lookups that miss the cache try to load the service account
 * from the database and cache it if found. The Weapi maps map keyword to Weapi and weapiId to
 * keyword and are used without the lock.
 */
package bee.cloud.service.wechat.fwh;

import bee.cloud.core.Bee;
import bee.cloud.core.db.RequestParam;
import bee.cloud.service.wechat.bean.Serviceno;
import bee.cloud.service.wechat.bean.Weapi;
import bee.tool.log.Log;
import bee.tool.timer.Task;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 服务号admin
 */
public class Clients {
	
	private Clients() {}
	
	//key:account,value:servicenoId
	private static Map<String,String> accountServicenoIds = new HashMap<>();
	//key:originalid,value:servicenoId
	private static Map<String,String> originalidServicenoIds = new HashMap<>();
	//key:servicenoId,value:Client
	private static Map<String,Client> clients = new HashMap<>();
	//key:keyword,value:Weapi	
	private static Map<String,Weapi> weapis = new HashMap<>();
	//key:weapiId,value:keyword
	private static Map<String,String> weapiIds = new HashMap<>();
	
	static {
		// init runs first so the clients loaded from the database exist before the refresh task
		// starts.
		init();
		flushToken();
	}
	
	/**
	 * 初始化
	 */
	private static void init() {
		RequestParam param = new RequestParam();
		// The same parameters filter both queries, so at most 1000 rows of each type are loaded at
		// startup.
		param.put("pagesize", 1000);
		param.put("valid", 0);
		List<Serviceno> servicenos = Bee.getSql().query(
				Serviceno.class, param);
		if(servicenos!=null) {
			servicenos.forEach(
					serviceno -> {
						// Each Client constructor fetches a token over HTTP, so startup makes one
						// token request per loaded service account.
						Client client = new Client(serviceno);	
						addClient(serviceno.getServicenoId(),client);
					}
			);
		}
		List<Weapi> weapis = Bee.getSql().query(
				Weapi.class, param);
		if(weapis!=null) {
			weapis.forEach(
					api -> {
						addWeapi(api);			
					}
			);
		}
	}
	
	/**
	 * 获取所有的Client
	 * @return Client[]
	 */
	public static synchronized Client[] getClients() {
		// Returns an array copy, letting callers such as TokenTask iterate without holding the
		// lock while other threads add or remove clients.
		Collection<Client> list = clients.values();
		return list.toArray(new Client[list.size()]);
	}

	/**
	 * 获取本地服务号Client 
	 * @param account
	 * @return Client
	 */
	public static synchronized Client getClientByAccount(String account) {		
		//1.检查服务号是否在容器中
		if(!accountServicenoIds.containsKey(account)) {
			//2.在对象中加载
			Serviceno serviceno = new Serviceno();
			serviceno.setAccount(account);
			//3.如果对象中加载到数据，就保存到容器
			if(serviceno.load()) {
				Client client = new Client(serviceno);
				addClient(serviceno.getServicenoId(),client);
			}
		}
		String servicenoId = accountServicenoIds.get(account);
		return getClient(servicenoId);
	}
	
	/**
	 * 获取本地服务号ServicenoId 
	 * @param account
	 * @return String
	 */
	public static synchronized String getServicenoId(String account) {
		// Reads the cache only and does not load from the database, so an account not yet cached
		// gives null.
		return accountServicenoIds.get(account);
	}
	
	/**
	 * 获取本地服务号Client 
	 * @param originalid - 基本账号id
	 * @return Client
	 */
	public static synchronized Client getClientByOID(String originalid) {		
		//1.检查服务号是否在容器中
		if(!originalidServicenoIds.containsKey(originalid)) {
			//2.在对象中加载
			Serviceno serviceno = new Serviceno();
			serviceno.setOriginalid(originalid);
			//3.如果对象中加载到数据，就保存到容器
			if(serviceno.load()) {
				Client client = new Client(serviceno);
				addClient(serviceno.getServicenoId(),client);
			}
		}
		String servicenoId = originalidServicenoIds.get(originalid);
		return getClient(servicenoId);
	}
	
	/**
	 * 获取本地Client 
	 * @param servicenoId - 服务号guid
	 * @return Client
	 */
	public static synchronized Client getClient(String servicenoId) {		
		//1.检查服务号是否在容器中
		if(!clients.containsKey(servicenoId)) {
			//2.在对象中加载
			Serviceno serviceno = new Serviceno();
			serviceno.setServicenoId(servicenoId);
			//3.如果对象中加载到数据，就保存到容器
			if(serviceno.load()) {
				Client client = new Client(serviceno);
				addClient(serviceno.getServicenoId(),client);
			}
		}		
		// Null when the id is neither cached nor found by load.
		return clients.get(servicenoId);
	}
	
	/**
	 * 添加用户服务号到缓存
	 * @param servicenoId - 服务号id
	 * @param client - Client
	 */
	public static synchronized void addClient(String servicenoId,Client client) {
		// An existing entry with the same account, originalid or servicenoId key is overwritten.
		accountServicenoIds.put(client.getServiceno().getAccount(), servicenoId);
		originalidServicenoIds.put(client.getServiceno().getOriginalid(), servicenoId);
		clients.put(servicenoId, client);
	}
	
	/**
	 * 删除服务号
	 * @param servicenoId
	 */
	public static synchronized void remove(String servicenoId) {
		clients.remove(servicenoId);
		// Only the first entry holding the id is removed; breaking right after the removal also
		// keeps the loop from touching the iterator after the map changed, which would throw
		// ConcurrentModificationException.
		for(Map.Entry<String,String> entry:accountServicenoIds.entrySet()) {
			if(Objects.equals(entry.getValue(), servicenoId)) {
				accountServicenoIds.remove(entry.getKey());
				break;
			}
		}
		for(Map.Entry<String,String> entry:originalidServicenoIds.entrySet()) {
			if(Objects.equals(entry.getValue(), servicenoId)) {
				originalidServicenoIds.remove(entry.getKey());
				break;
			}
		}	
	}
	
	/**
	 * 删除命令
	 * @param weapiId - Weapi
	 */
	public static void removeWeapi(String weapiId) {
		// The weapiId-to-keyword map is needed because weapis is keyed by keyword.
		String keyword = weapiIds.remove(weapiId);
		weapis.remove(keyword);
	}
	
	/**
	 * 添加Weapi
	 * @param weapi - Weapi
	 */
	public static void addWeapi(Weapi weapi) {
		weapiIds.put(weapi.getWeapiId(), weapi.getKeyword());
		weapis.put(weapi.getKeyword(), weapi);
	}
	
	/**
	 * 获取Weapi
	 * @param keyword
	 * @return Weapi
	 */
	public static Weapi getWeapi(String keyword) {
		return weapis.get(keyword);
	}
	
	/**
	 * 服务号内容刷新，只刷新信息，不刷新客户端
	 * @param serviceno
	 */
	public static synchronized void update(Serviceno serviceno) {
		// Only service accounts already cached are updated; others are left to lazy loading.
		if(!clients.containsKey(serviceno.getServicenoId())) {
			return;
		}
		// The old account key is found by its value and dropped so that the new account maps to
		// the same id.
		for(Map.Entry<String,String> entry:accountServicenoIds.entrySet()) {
			if(Objects.equals(entry.getValue(), serviceno.getServicenoId())) {
				accountServicenoIds.remove(entry.getKey());
				break;
			}
		}
		accountServicenoIds.put(serviceno.getAccount(), serviceno.getServicenoId());
		// Copying into the existing Serviceno keeps the Client, its HTTP client and token object;
		// the refresh then uses the possibly changed credentials.
		clients.get(serviceno.getServicenoId()).getServiceno().copy(serviceno);
		clients.get(serviceno.getServicenoId()).floushToken();
	}
	
	private static void flushToken() {
		TokenTask task = new TokenTask();
		// Starts the refresh task with 300 as the value Task.start takes.
		task.start(300);
	}
	
	/**
	 * Refreshes each cached client whose token is missing or within 15 minutes of expiry.
	 */
	public static class TokenTask extends Task{

		@Override
		protected void go() {
			//遍历快照，避免与请求线程的加载、删除并发修改
			for(Client client:getClients()) {
				AccessToken token = client.getAccessToken();
				// Age in seconds; e.g. expiresIn 7200 and a token fetched 6500 s ago leaves 700 s,
				// below the 900 s margin, so it is refreshed.
				long age = (System.currentTimeMillis()-token.getTime())/1000;
				Log.info("+ExpiresIn:"+token.getExpiresIn());
				Log.info("-ExpiresIn:"+(token.getExpiresIn()-age));
				// expiresIn of 0 means no successful fetch yet, which forces a refresh regardless
				// of age.
				if(token.getExpiresIn()==0 
						|| token.getExpiresIn()-age<15*60) {
					client.floushToken();
				}
			}
		}
		
	}
}
