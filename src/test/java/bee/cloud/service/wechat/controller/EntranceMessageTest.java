/*
 * Posts WeChat-style XML pushes to /entrance and checks the replies and the t_openids rows they
 * leave. The helper xml writes the envelope. message adds a rising MsgId, event puts Event first,
 * and both address the account's originalid. push signs each request with a nonce tied to the
 * current msgId. Text replies are parsed with elements, and the getopenid tests compute the
 * expected openid the way the openid helper describes.
 */
package bee.cloud.service.wechat.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import bee.cloud.service.wechat.WechatTest;
import bee.tool.string.Encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Messages WeChat pushes to the account, and a mini-program's code swapped for its openid.
 */
class EntranceMessageTest extends WechatTest {

	@Autowired
	private JdbcTemplate jdbc;

	/**
	 * Static and shared by every test in the class, so MsgIds never repeat within a run; push also
	 * reads it to build the nonce.
	 */
	private static int msgId = 1000;

	/**
	 * WeChat's XML push from the user to the account: MsgType, then element/value pairs.
	 */
	private static String xml(String account, String user, String type, String... fields) {
		StringBuilder b = new StringBuilder("<xml><ToUserName><![CDATA[" + account + "]]></ToUserName><FromUserName><![CDATA["
				+ user + "]]></FromUserName><CreateTime>1700000000</CreateTime><MsgType><![CDATA[" + type + "]]></MsgType>");
		// fields alternate element name and value, so an odd count makes fields[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2) {
			b.append('<').append(fields[i]).append("><![CDATA[").append(fields[i + 1]).append("]]></").append(fields[i]).append('>');
		}
		return b.append("</xml>").toString();
	}

	/**
	 * A general message of the type, with its own MsgId.
	 */
	private static String message(String user, String type, String... fields) {
		// Two extra slots after the given pairs hold MsgId and its new number; for example, on the
		// first call ("Content", "hi") becomes Content, hi, MsgId, 1001.
		String[] all = new String[fields.length + 2];
		System.arraycopy(fields, 0, all, 0, fields.length);
		all[fields.length] = "MsgId";
		all[fields.length + 1] = String.valueOf(++msgId);
		return xml(ORIGINALID, user, type, all);
	}

	private static String event(String user, String event, String... fields) {
		String[] all = new String[fields.length + 2];
		// Event and its name go ahead of any extra pairs, MsgType is event, and no MsgId is added.
		all[0] = "Event";
		all[1] = event;
		System.arraycopy(fields, 0, all, 2, fields.length);
		return xml(ORIGINALID, user, "event", all);
	}

	/**
	 * Posts the push with the query and answers the body.
	 */
	private String push(String path, String query, String body) throws Exception {
		return mvc.perform(post(path + "?" + query).contentType(MediaType.TEXT_XML).content(body)).andReturn().getResponse()
				.getContentAsString(StandardCharsets.UTF_8);
	}

	private String push(String path, String body) throws Exception {
		// The body is built before this runs, so the nonce is n plus the number of the last
		// message; event leaves msgId as it was, so events in a row share one nonce.
		return push(path, signed("1700000000", "n" + msgId), body);
	}

	/**
	 * Pushes to /entrance/demo and answers the Content of the text reply, checking it goes from the
	 * account back to the user.
	 */
	private String textReply(String user, String body) throws Exception {
		Map<String, String> reply = elements(push("/entrance/" + ACCOUNT, body));
		assertThat(reply).containsEntry("ToUserName", user).containsEntry("FromUserName", ORIGINALID).containsEntry("MsgType", "text");
		return reply.get("Content");
	}

	private int followers(String user) {
		// Counts rows rather than testing for one, so a duplicate row for the same follower shows
		// as 2.
		return jdbc.queryForObject("SELECT COUNT(*) FROM t_openids WHERE originalid = ? AND openid = ?", Integer.class, ORIGINALID, user);
	}

	@Test
	void textIsAnsweredWithReplyXmlOnBothRoutes() throws Exception {
		assertThat(textReply("oText", message("oText", "text", "Content", "你好"))).isEqualTo("收到消息：你好");
		// The route without an account answers the same way for the account named by wechat.appid.
		Map<String, String> reply = elements(push("/entrance", message("oText", "text", "Content", "hi")));
		assertThat(reply).containsEntry("ToUserName", "oText").containsEntry("FromUserName", ORIGINALID).containsEntry("Content",
				"收到消息：hi");
	}

	@Test
	void keywordTemplateOfTheAccountAnswers() throws Exception {
		String insert = "INSERT INTO t_message_template (template_id, originalid, keyword, msg_type, send_mode, content, create_time) "
				+ "VALUES (?, ?, ?, 'text', 1, ?, CURRENT_TIMESTAMP)";
		// One template for this account and one for another originalid, so the second lookup shows
		// that templates match by account as well as by keyword.
		jdbc.update(insert, "t1", ORIGINALID, "价格", "十元一份");
		jdbc.update(insert, "t2", "gh_otheraccount1", "菜单", "别的账号的菜单");
		try {
			assertThat(textReply("oKey", message("oKey", "text", "Content", "价格"))).isEqualTo("十元一份");
			assertThat(textReply("oKey", message("oKey", "text", "Content", "菜单"))).isEqualTo("收到消息：菜单");
		} finally {
			// Deleted in finally so the rows do not reach other tests that share the database.
			jdbc.update("DELETE FROM t_message_template WHERE template_id IN ('t1', 't2')");
		}
	}

	@Test
	void subscribeWelcomesAndRecordsTheFollowerOnce() throws Exception {
		assertThat(textReply("oSub", event("oSub", "subscribe"))).isEqualTo("欢迎关注演示服务号！");
		// A repeated subscribe is welcomed again, yet the follower count below stays 1.
		assertThat(textReply("oSub", event("oSub", "subscribe"))).isEqualTo("欢迎关注演示服务号！");
		assertThat(followers("oSub")).isEqualTo(1);
	}

	@Test
	void unsubscribeRemovesOnlyThatFollowerAndAnswersNothing() throws Exception {
		// Two followers are inserted directly; only the one who unsubscribes must disappear.
		jdbc.update("INSERT INTO t_openids (originalid, openid) VALUES (?, 'oUnsub'), (?, 'oStays')", ORIGINALID, ORIGINALID);
		// When there is nothing to reply, the answer is an empty body, not XML.
		assertThat(push("/entrance/" + ACCOUNT, event("oUnsub", "unsubscribe"))).isEmpty();
		assertThat(followers("oUnsub")).isZero();
		assertThat(followers("oStays")).isOne();
	}

	@Test
	void menuScanAndLocationEventsWithoutReplyMsgBeanAnswerNothing() throws Exception {
		// These events carry EventKey, Ticket or coordinates, and each is answered with an empty
		// body.
		assertThat(push("/entrance/" + ACCOUNT, event("oEv", "CLICK", "EventKey", "K1"))).isEmpty();
		assertThat(push("/entrance/" + ACCOUNT, event("oEv", "VIEW", "EventKey", "https://example.com/"))).isEmpty();
		assertThat(push("/entrance/" + ACCOUNT, event("oEv", "SCAN", "EventKey", "123", "Ticket", "T1"))).isEmpty();
		assertThat(push("/entrance/" + ACCOUNT, event("oEv", "LOCATION", "Latitude", "23.1", "Longitude", "113.3", "Precision", "1")))
				.isEmpty();
	}

	@Test
	void nonTextMessagesGetTheBarePrefix() throws Exception {
		for (String type : new String[] { "image", "voice", "video", "shortvideo", "location", "link" }) {
			// For each of the six types, the prefix arrives with nothing after it; the same
			// MediaId pair is sent to all of them.
			assertThat(textReply("oMedia", message("oMedia", type, "MediaId", "M1"))).as(type).isEqualTo("收到消息：");
		}
	}

	@Test
	void wrongSignatureAnswersNothingAndRecordsNothing() throws Exception {
		// The request is signed with one timestamp and sent with another; the follower count
		// staying 0 shows the subscribe was not handled.
		String query = signed("1700000000", "n1").replace("timestamp=1700000000", "timestamp=1700000009");
		assertThat(push("/entrance/" + ACCOUNT, query, event("oForged", "subscribe"))).isEmpty();
		assertThat(followers("oForged")).isZero();
	}

	@Test
	void handlerErrorIsAnsweredAsText() throws Exception {
		// signed for demo, but addressed to an account that does not exist: the welcome lookup fails
		Map<String, String> reply = elements(push("/entrance/" + ACCOUNT, xml("gh_nosuchaccount", "oErr", "event", "Event", "subscribe")));
		// The error reply is still XML from the addressed account, carrying the exception message
		// as Content.
		assertThat(reply).containsEntry("ToUserName", "oErr").containsEntry("FromUserName", "gh_nosuchaccount")
				.containsEntry("MsgType", "text").containsEntry("Content", "[gh_nosuchaccount]对应的服务号或小程序不存在！");
	}

	/**
	 * The openid the stand-in derives from the appid and js_code.
	 */
	private static String openid(String code) throws Exception {
		// The expected openid is o followed by the first 27 characters of the URL-safe, unpadded
		// Base64 of SHA-256 over appid:code, 28 characters in all.
		byte[] h = MessageDigest.getInstance("SHA-256").digest((APPID + ":" + code).getBytes(StandardCharsets.UTF_8));
		return "o" + Base64.getUrlEncoder().withoutPadding().encodeToString(h).substring(0, 27);
	}

	@Test
	void codeToOpenidAnswersWechatAndSetsCookies() throws Exception {
		String openid = openid("code-1");
		// session_key is not passed on; the openid cookie holds Encrypt.encodeEx of the openid,
		// while appid is stored as is.
		mvc.perform(get("/entrance/getopenid?js_code=code-1&appid=" + APPID)).andExpect(jsonPath("$.code").value(0))
				.andExpect(jsonPath("$.data.openid").value(openid)).andExpect(jsonPath("$.data.session_key").doesNotExist())
				.andExpect(cookie().value("openid", Encrypt.encodeEx(openid))).andExpect(cookie().value("appid", APPID));
	}

	@Test
	void answerWithoutOpenidSetsNoCookie() throws Exception {
		// An empty js_code draws errcode 40029 from WeChat, and without an openid neither cookie
		// is set.
		mvc.perform(get("/entrance/getopenid?js_code=&appid=" + APPID)).andExpect(jsonPath("$.data.errcode").value(40029))
				.andExpect(cookie().doesNotExist("openid")).andExpect(cookie().doesNotExist("appid"));
	}
}
