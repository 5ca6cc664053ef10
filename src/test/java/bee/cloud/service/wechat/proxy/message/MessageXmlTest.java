package bee.cloud.service.wechat.proxy.message;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import bee.cloud.service.wechat.WechatTest;
import bee.cloud.service.wechat.proxy.message.receive.Receive;
import bee.cloud.service.wechat.proxy.message.receive.event.Event;
import bee.cloud.service.wechat.proxy.message.receive.event.Location;
import bee.cloud.service.wechat.proxy.message.receive.event.MenuClick;
import bee.cloud.service.wechat.proxy.message.receive.event.MenuView;
import bee.cloud.service.wechat.proxy.message.receive.event.Scan;
import bee.cloud.service.wechat.proxy.message.receive.event.Subscribe;
import bee.cloud.service.wechat.proxy.message.receive.event.UnSubscribe;
import bee.cloud.service.wechat.proxy.message.receive.general.GImage;
import bee.cloud.service.wechat.proxy.message.receive.general.GLink;
import bee.cloud.service.wechat.proxy.message.receive.general.GLocation;
import bee.cloud.service.wechat.proxy.message.receive.general.GShortVideo;
import bee.cloud.service.wechat.proxy.message.receive.general.GText;
import bee.cloud.service.wechat.proxy.message.receive.general.GVideo;
import bee.cloud.service.wechat.proxy.message.receive.general.GVoice;
import bee.cloud.service.wechat.proxy.message.reply.RImage;
import bee.cloud.service.wechat.proxy.message.reply.RNews;
import bee.cloud.service.wechat.proxy.message.reply.RText;
import bee.cloud.service.wechat.proxy.message.reply.RVoice;
import bee.cloud.service.wechat.proxy.message.reply.Reply;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * Pushed messages and events to objects and back to WeChat's XML, the replies, and the two mains.
 */
@ExtendWith(OutputCaptureExtension.class)
class MessageXmlTest {

	private static final String ACCOUNT = "gh_xml", USER = "oUserXml";

	/** WeChat's fields of a push from USER to ACCOUNT, then the type's own name/value pairs. */
	private static Map<String, String> push(String msgType, String... fields) {
		Map<String, String> map = new LinkedHashMap<>(Map.of("ToUserName", ACCOUNT, "FromUserName", USER, "CreateTime",
				"1700000000", "MsgType", msgType));
		for (int i = 0; i < fields.length; i += 2) {
			map.put(fields[i], fields[i + 1]);
		}
		return map;
	}

	static Stream<Arguments> pushes() {
		return Stream.of(arguments(GText.class, push("text", "Content", "你好", "MsgId", "1001")),
				arguments(GImage.class, push("image", "PicUrl", "http://pic/1", "MediaId", "m1", "MsgId", "1002")),
				arguments(GVoice.class, push("voice", "MediaId", "m2", "Format", "amr", "MsgId", "1003")),
				arguments(GVideo.class, push("video", "MediaId", "m3", "ThumbMediaId", "t3", "MsgId", "1004")),
				arguments(GShortVideo.class, push("shortvideo", "MediaId", "m4", "ThumbMediaId", "t4", "MsgId", "1005")),
				arguments(GLocation.class, push("location", "Location_X", "23.134521", "Location_Y", "113.358803", "Scale",
						"20", "Label", "位置信息", "MsgId", "1006")),
				arguments(GLink.class, push("link", "Title", "标题", "Description", "描述", "Url", "http://url/1", "MsgId",
						"1007")),
				arguments(Subscribe.class, push("event", "Event", "subscribe", "EventKey", "qrscene_123", "Ticket", "tk1")),
				arguments(UnSubscribe.class, push("event", "Event", "unsubscribe")),
				arguments(MenuClick.class, push("event", "Event", "CLICK", "EventKey", "menu_1")),
				arguments(MenuView.class, push("event", "Event", "VIEW", "EventKey", "http://view/1")),
				arguments(Scan.class, push("event", "Event", "SCAN", "EventKey", "123", "Ticket", "tk2")),
				arguments(Location.class, push("event", "Event", "LOCATION", "Latitude", "23.137466", "Longitude",
						"113.352425", "Precision", "119.385040")));
	}

	@ParameterizedTest
	@MethodSource("pushes")
	void everyPushBecomesItsTypeAndRendersWechatXml(Class<?> type, Map<String, String> fields) throws Exception {
		Receive receive = Receive.toReceive(fields);
		assertThat(receive).isExactlyInstanceOf(type);
		assertThat(receive.getMsgType()).isEqualTo(fields.get("MsgType"));
		if (receive instanceof Event event) {
			assertThat(event.getEvent()).isEqualTo(fields.get("Event"));
		}
		String xml = receive.toString();
		assertThat(xml).startsWith("<xml><ToUserName><![CDATA[" + ACCOUNT + "]]></ToUserName><FromUserName><![CDATA["
				+ USER + "]]></FromUserName><CreateTime>1700000000</CreateTime>");
		assertThat(WechatTest.elements(xml)).isEqualTo(fields);
		assertThat(Receive.toReceive(WechatTest.elements(xml)).toString()).isEqualTo(xml);
	}

	@Test
	void nullFieldRules() {
		// a plain subscribe (no EventKey) renders only the Event tag
		assertThat(Receive.toReceive(push("event", "Event", "subscribe")).toString())
				.endsWith("<MsgType><![CDATA[event]]></MsgType><Event><![CDATA[subscribe]]></Event></xml>");
	}

	@Test
	void unknownMsgTypeOrEventGivesNull() {
		assertThat(Receive.toReceive(push("music"))).isNull();
		assertThat(Receive.toReceive(push("event", "Event", "TEMPLATESENDJOBFINISH"))).isNull();
	}

	@Test
	void repliesGoBackToTheSender() {
		Receive receive = Receive.toReceive(push("text", "Content", "hi", "MsgId", "1"));
		RText text = new RText(receive);
		text.setContent("你好");
		RImage image = new RImage(receive);
		image.setMediaId("img1");
		RVoice voice = new RVoice(receive);
		voice.setMediaId("voc1");
		RNews news = new RNews(receive);
		news.addArticle(article("a1"));
		news.addArticle(article("a2"));

		assertReply(text, "text", "<Content><![CDATA[你好]]></Content>");
		assertReply(image, "image", "<Image><MediaId><![CDATA[img1]]></MediaId></Image>");
		assertReply(voice, "voice", "<Voice><MediaId><![CDATA[voc1]]></MediaId></Voice>");
		assertReply(news, "news", "<ArticleCount>2</ArticleCount><Articles>" + item("a1") + item("a2") + "</Articles>");
	}

	@Test
	void messageBuiltByInitGoesBackToTheSender() {
		Message message = new Message() {
			@Override
			public String getMsgType() {
				return "text";
			}
		};
		message.init(Receive.toReceive(push("text", "Content", "hi", "MsgId", "1")));
		assertThat(message.getOpenid()).isEqualTo(USER);
		assertThat(message.toString()).startsWith("<xml><ToUserName><![CDATA[" + USER + "]]></ToUserName><FromUserName><![CDATA["
				+ ACCOUNT + "]]></FromUserName>");
	}

	private static RNews.Article article(String title) {
		RNews.Article article = new RNews.Article();
		article.setTitle(title);
		article.setDescription("d-" + title);
		article.setPicUrl("http://pic/" + title);
		article.setUrl("http://url/" + title);
		return article;
	}

	private static String item(String title) {
		return "<item><Title><![CDATA[" + title + "]]></Title><Description><![CDATA[d-" + title
				+ "]]></Description><PicUrl><![CDATA[http://pic/" + title + "]]></PicUrl><Url><![CDATA[http://url/" + title
				+ "]]></Url></item>";
	}

	/** The user is ToUserName, the account FromUserName; CreateTime is the reply's epoch millis. */
	private static void assertReply(Reply reply, String type, String body) {
		assertThat(reply.getCreateTime()).isBetween(System.currentTimeMillis() - 10_000, System.currentTimeMillis());
		assertThat(reply.toString()).isEqualTo("<xml><ToUserName><![CDATA[" + USER + "]]></ToUserName><FromUserName><![CDATA["
				+ ACCOUNT + "]]></FromUserName><CreateTime>" + reply.getCreateTime() + "</CreateTime><MsgType><![CDATA["
				+ type + "]]></MsgType>" + body + "</xml>");
	}

	@Test
	void epochMainPrintsCurrentMillis(CapturedOutput output) {
		long before = System.currentTimeMillis();
		bee.cloud.Test.main(new String[0]);
		long after = System.currentTimeMillis();
		assertThat(output.getOut().lines().filter(line -> line.matches("\\d+")).map(Long::valueOf))
				.singleElement().satisfies(millis -> assertThat(millis).isBetween(before, after));
	}

	@Test
	void replyMainLogsImageAndTwoArticleNews(CapturedOutput output) {
		bee.cloud.service.wechat.proxy.message.reply.Test.main(new String[0]);
		String head = "<xml><ToUserName><![CDATA[touser_bbbbbb]]></ToUserName><FromUserName><![CDATA[fromuser_aaaaaaa]]>"
				+ "</FromUserName><CreateTime>T</CreateTime><MsgType><![CDATA[";
		String item = "<item><Title><![CDATA[ttttttttt]]></Title><Description><![CDATA[fdsfdsfdfds]]></Description>"
				+ "<PicUrl><![CDATA[http://fdsfdsfds]]></PicUrl><Url><![CDATA[http://aaaaaaaaaaaaa]]></Url></item>";
		assertThat(output.getAll().replaceAll("<CreateTime>\\d+</CreateTime>", "<CreateTime>T</CreateTime>"))
				.contains(head + "image]]></MsgType><Image><MediaId><![CDATA[fdsfdsfsdfdsfsdfsdf]]></MediaId></Image></xml>")
				.contains(head + "news]]></MsgType><ArticleCount>2</ArticleCount><Articles>" + item + item
						+ "</Articles></xml>");
	}
}
