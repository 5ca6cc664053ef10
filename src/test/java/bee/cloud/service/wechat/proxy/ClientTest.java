package bee.cloud.service.wechat.proxy;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import bee.cloud.ri.http.Http;
import bee.cloud.service.wechat.WechatTest;
import bee.cloud.service.wechat.bean.Serviceno;
import bee.cloud.service.wechat.bean.Weapi;
import bee.cloud.service.wechat.proxy.message.send.SMessage;
import bee.cloud.service.wechat.proxy.work.TokenThread;
import bee.cloud.service.wechat.work.MsgWork;
import bee.cloud.stub.WechatServer;
import bee.tool.Tool;

import com.fasterxml.jackson.databind.JsonNode;

import java.sql.Timestamp;
import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Customer messages, access tokens and the account registry, against the stand-in of WeChat's servers.
 */
class ClientTest extends WechatTest {

	static final String USER = "oDemoFollower000000000000001", SEND = "message/custom/send";

	/** A second account, inserted by the tests that change the registry. */
	static final String ID2 = "second0001", ACCOUNT2 = "second", APPID2 = "wx000000second0001", ORIGINALID2 = "gh_000second0001";

	@Autowired
	private JdbcTemplate jdbc;

	@Autowired
	private MsgWork msgWork;

	@Autowired
	private ConfigurableEnvironment env;

	@AfterEach
	void dropSecondAccount() {
		Clients.remove(ID2);
		jdbc.update("DELETE FROM t_serviceno WHERE serviceno_id = ?", ID2);
	}

	/**
	 * The demo account of t_serviceno, as a fresh bean.
	 */
	private static Serviceno demo() {
		Serviceno sno = new Serviceno();
		sno.setServicenoId("demo0001");
		assertThat(sno.load()).isTrue();
		return sno;
	}

	private static String text(String content) {
		return "{\"touser\":\"" + USER + "\",\"msgtype\":\"text\",\"text\":{\"content\":\"" + content + "\"}}";
	}

	private static JsonNode json(String text) {
		return Tool.Json.readTree(text);
	}

	@Test
	void sendTextAndImageReachCustomSend() {
		Client client = Clients.getClient(ACCOUNT);
		assertThat(json(client.sendTextMsg(USER, "客服消息")).get("errcode").asInt()).isZero();
		assertThat(json(client.sendImageMsg(USER, "MEDIA-6")).get("errcode").asInt()).isZero();
		assertThat(json(client.sendTextMsg(USER, "两行\n\"引号\"")).get("errcode").asInt()).isZero();
		assertThat(WechatServer.sentMessages()).contains(text("客服消息"), text("两行\\n\\\"引号\\\""),
				"{\"touser\":\"" + USER + "\",\"msgtype\":\"image\",\"image\":{\"media_id\":\"MEDIA-6\"}}");
	}

	@ParameterizedTest
	@ValueSource(strings = { "{\"content\":\"no msgtype\"}", "{\"msgtype\":\"text\",\"content\":\"hi\"}",
			"{\"msgtype\":\"image\",\"media_id\":\"M-image\"}", "{\"msgtype\":\"voice\",\"media_id\":\"M-voice\"}",
			"{\"msgtype\":\"mpnews\",\"media_id\":\"M-mpnews\"}",
			"{\"msgtype\":\"video\",\"media_id\":\"M-video\",\"thumb_media_id\":\"T-video\",\"title\":\"片\",\"description\":\"d\"}",
			"{\"msgtype\":\"music\",\"musicurl\":\"http://m/a.mp3\",\"hqmusicurl\":\"http://m/a.flac\",\"thumb_media_id\":\"T-music\",\"title\":\"歌\",\"description\":\"d\"}",
			"{\"msgtype\":\"news\",\"title\":\"闻\",\"description\":\"d\",\"url\":\"http://n/1\",\"picurl\":\"http://n/1.jpg\"}",
			"{\"msgtype\":\"msgmenu\",\"head_content\":\"满意吗\",\"list\":[{\"id\":\"101\",\"content\":\"满意\"}],\"tail_content\":\"谢谢\"}" })
	void parseBuildsEachTypeAsWechatTakesIt(String data) {
		SMessage message = msgWork.parse(new MsgWork.SBean(data));
		message.setOpenid(USER);
		JsonNode in = json(data), out = json(message.toString());
		assertThat(out.get("msgtype").asText()).isEqualTo(in.path("msgtype").asText("text"));
		in.fields().forEachRemaining(e -> {
			if (e.getValue().isTextual() && !e.getKey().equals("msgtype")) {
				assertThat(out.findValuesAsText(e.getKey())).as(e.getKey()).contains(e.getValue().asText());
			}
		});
		if (!in.has("list")) {// parse leaves the msgmenu list out, and WeChat wants one
			assertThat(Clients.getClient(ACCOUNT).sendMsg(message)).contains("\"errcode\":0");
		}
	}

	@Test
	void getAccessTokenFetchesOnceThenKeepsIt() {
		Client client = new Client(demo());
		long before = System.currentTimeMillis();
		AccessToken token = client.getAccessToken();
		assertThat(token.getAccessToken()).isNotEmpty();
		assertThat(token.getExpiresIn()).isEqualTo(7200);
		assertThat(token.getTime()).isBetween(before, System.currentTimeMillis());
		assertThat(client.getAccessToken().getAccessToken()).isEqualTo(token.getAccessToken());
	}

	@Test
	void expiredTokenIsFetchedAgainAndTheCallSucceeds() {
		Client client = new Client(demo());
		String old = client.getAccessToken().getAccessToken();
		WechatServer.expireTokens();
		assertThat(json(client.excute(Clients.getWeapi(SEND), text("after 42001"))).get("errcode").asInt()).isZero();
		assertThat(client.getAccessToken().getAccessToken()).isNotEqualTo(old);
	}

	@Test
	void answerThatOnlyHolds42001IsNotSentAgain() {
		Client client = new Client(demo());
		String token = client.getAccessToken().getAccessToken();
		String answer = assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> client.excute(Clients.getWeapi("user/info/batchget"), "{\"user_list\":[{\"openid\":\"o42001\"}]}"));
		assertThat(json(answer).at("/user_info_list/0/openid").asText()).isEqualTo("o42001");
		assertThat(client.getAccessToken().getAccessToken()).isEqualTo(token);
	}

	@Test
	void classify4NeverFetchesAToken() {
		Serviceno sno = demo();
		sno.setClassify(4);
		Client client = new Client(sno);
		int sent = WechatServer.sentMessages().size();
		assertThat(client.floushToken()).isFalse();
		assertThat(client.excute(Clients.getWeapi(SEND), text("classify 4"))).isNull();
		assertThat(client.getAccessToken().getAccessToken()).isNull();
		assertThat(WechatServer.sentMessages()).hasSize(sent);
	}

	@Test
	void excuteMultipartUploadsOnlyWithAToken() {
		Client client = new Client(demo());
		Weapi upload = new Weapi();
		upload.setUrl("https://api.weixin.qq.com/cgi-bin/media/upload?access_token=ACCESS_TOKEN&type=image");
		upload.setMethod("POST");
		Http.Multipart media = new Http.Multipart("media", "a.jpg", new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		assertThat(client.excuteMultipart(upload, media)).isNull();
		client.getAccessToken();
		JsonNode answer = json(client.excuteMultipart(upload, media));
		assertThat(answer.path("type").asText()).isEqualTo("image");
		assertThat(answer.path("media_id").asText()).isNotEmpty();
	}

	@Test
	void getClientFindsTheAccountByEveryName() {
		Client client = Clients.getClient("demo0001");
		for (String key : new String[] { APPID, ORIGINALID, ACCOUNT }) {
			assertThat(Clients.getClient(key)).as(key).isSameAs(client);
		}
		assertThatThrownBy(() -> Clients.getClient("nosuchaccount")).isInstanceOf(NullPointerException.class)
				.hasMessage("[nosuchaccount]对应的服务号或小程序不存在！");
	}

	/**
	 * Inserts the second account and loads it into the registry by its id.
	 */
	private Client second() {
		jdbc.update("INSERT INTO t_serviceno (serviceno_id, account, name, appid, appsecret, originalid, token, classify, valid) "
				+ "VALUES (?, ?, '第二个', ?, 'secondsecret', ?, 'secondtoken', 1, 0)", ID2, ACCOUNT2, APPID2, ORIGINALID2);
		Client client = Clients.getClient(ID2);
		assertThat(Clients.getClients()).contains(client);
		return client;
	}

	@Test
	void updateMovesTheNamesToTheNewValues() {
		Client client = second();
		Serviceno changed = new Serviceno();
		changed.copy(client.getServiceno());
		changed.setAccount("second-b");
		changed.setAppid("wx000000second000b");
		Clients.update(changed);
		assertThat(Clients.getClient("second-b")).isSameAs(client);
		assertThat(Clients.getClient("wx000000second000b")).isSameAs(client);
		assertThat(Clients.getClient(ORIGINALID2)).isSameAs(client);
		assertThat(client.getServiceno().getAccount()).isEqualTo("second-b");
		assertThatThrownBy(() -> Clients.getClient(ACCOUNT2)).isInstanceOf(NullPointerException.class);
		assertThatThrownBy(() -> Clients.getClient(APPID2)).isInstanceOf(NullPointerException.class);
		assertThat(Clients.getClient(ACCOUNT)).isSameAs(Clients.getClient("demo0001"));
	}

	@Test
	void removeByANameDropsTheClientAndAllItsNames() {
		Client client = second();
		Clients.remove(ACCOUNT2);
		assertThat(Clients.getClients()).doesNotContain(client);
		for (String key : new String[] { APPID2, ORIGINALID2, ACCOUNT2 }) {
			assertThatThrownBy(() -> Clients.getClient(key)).as(key).isInstanceOf(NullPointerException.class);
		}
		assertThat(Clients.getClient(ACCOUNT)).isSameAs(Clients.getClient(APPID));
	}

	@Test
	void refreshTakesTheConfiguredAccountThenTheChangedRows() {
		Client client = second();
		// a single-account deployment configures the whole account under wechat
		env.getPropertySources().addFirst(new MapPropertySource("single", Map.of("wechat.appid", APPID2, "wechat.account", ACCOUNT2,
				"wechat.originalid", ORIGINALID2, "wechat.appsecret", "secondsecret", "wechat.token", "secondtoken",
				"wechat.classify", "1", "wechat.valid", "0", "wechat.welcome", "配置的欢迎语")));
		try {
			Clients.refresh();
			assertThat(client.getServiceno().getWelcome()).isEqualTo("配置的欢迎语");
			assertThat(client.getServiceno().getToken()).isEqualTo("secondtoken");
			String update = "UPDATE t_serviceno SET welcome = ?, valid = ?, update_time = ? WHERE serviceno_id = ?";
			jdbc.update(update, "新欢迎语", 0, new Timestamp(System.currentTimeMillis()), ID2);
			Clients.refresh();
			assertThat(client.getServiceno().getWelcome()).isEqualTo("新欢迎语");
			jdbc.update(update, "新欢迎语", 1, new Timestamp(System.currentTimeMillis() + 1000), ID2);
			Clients.refresh();
			assertThat(Clients.getClients()).doesNotContain(client);
		} finally {
			env.getPropertySources().remove("single");
		}
	}

	@Test
	void refreshAddsAConfiguredAccountNotYetRegistered() {
		env.getPropertySources().addFirst(new MapPropertySource("single", Map.of("wechat.serviceno_id", ID2, "wechat.appid", APPID2,
				"wechat.account", ACCOUNT2, "wechat.originalid", ORIGINALID2, "wechat.token", "secondtoken")));
		try {
			Clients.refresh();
			assertThat(Clients.getClient(ID2).getServiceno().getToken()).isEqualTo("secondtoken");
		} finally {
			env.getPropertySources().remove("single");
		}
	}

	@Test
	void addedWeapiIsServedUntilRemoved() throws Exception {
		Weapi api = new Weapi();
		api.setWeapiId("send");
		api.setKeyword("added/send");
		api.setUrl(Clients.getWeapi(SEND).getUrl());
		api.setMethod("POST");
		Clients.addWeapi(api);
		try {
			assertThat(Clients.getWeapi("added/send")).isSameAs(api);
			mvc.perform(post("/wdata/" + ACCOUNT + "/added/send").param("data", text("added api")));
			assertThat(WechatServer.sentMessages()).contains(text("added api"));
		} finally {
			Clients.removeWeapi("send");
		}
		assertThat(Clients.getWeapi("added/send")).isNull();
		assertThat(Clients.getWeapi(SEND)).isNotNull();
	}

	@Test
	void tokenTaskRefreshesOnlyATokenNearItsEnd() {
		AccessToken token = Clients.getClient(ACCOUNT).getAccessToken();
		token.setTime(System.currentTimeMillis());
		String fresh = token.getAccessToken();
		new Clients.TokenTask().go();
		assertThat(token.getAccessToken()).isEqualTo(fresh);
		long before = System.currentTimeMillis();
		token.setTime(before - 100 * 60 * 1000L);
		new Clients.TokenTask().go();
		assertThat(token.getAccessToken()).isNotEqualTo(fresh);
		assertThat(token.getTime()).isGreaterThanOrEqualTo(before);
	}

	@Test
	void tokenThreadFetchesATokenIntoTheClient() throws Exception {
		Client client = new Client(demo());
		AccessToken token = client.getAccessToken();
		token.setAccessToken("stale");
		token.setExpiresIn(0);
		token.setTime(0);
		Thread thread = new Thread(new TokenThread(client), "token");
		thread.setDaemon(true);
		thread.start();
		for (int i = 0; i < 500 && token.getExpiresIn() == 0; i++) {
			Thread.sleep(20);
		}
		assertThat(token.getExpiresIn()).isEqualTo(7200);
		assertThat(token.getAccessToken()).isNotEqualTo("stale");
		assertThat(json(client.sendTextMsg(USER, "token thread")).get("errcode").asInt()).isZero();
	}
}
