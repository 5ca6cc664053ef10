/*
 * Turns inbound account messages into replies and outbound JSON into send-message objects.
 * parse(Receive) checks the event subtype and hands it to the matching ReceiveEvent handler, and
 * everything else goes to the generic receive. parse(SBean) picks a message class from msgtype and
 * copies only the JSON fields that type needs. SBean parses the JSON once and defaults the type to
 * text.
 */
package bee.cloud.service.wechat.work;

import bee.cloud.service.wechat.proxy.message.receive.Receive;
import bee.cloud.service.wechat.proxy.message.receive.ReceiveEvent;
import bee.cloud.service.wechat.proxy.message.receive.event.Location;
import bee.cloud.service.wechat.proxy.message.receive.event.MenuClick;
import bee.cloud.service.wechat.proxy.message.receive.event.MenuView;
import bee.cloud.service.wechat.proxy.message.receive.event.Scan;
import bee.cloud.service.wechat.proxy.message.receive.event.Subscribe;
import bee.cloud.service.wechat.proxy.message.receive.event.UnSubscribe;
import bee.cloud.service.wechat.proxy.message.reply.Reply;
import bee.cloud.service.wechat.proxy.message.send.SImage;
import bee.cloud.service.wechat.proxy.message.send.SMessage;
import bee.cloud.service.wechat.proxy.message.send.SMpnews;
import bee.cloud.service.wechat.proxy.message.send.SMsgmenu;
import bee.cloud.service.wechat.proxy.message.send.SMusic;
import bee.cloud.service.wechat.proxy.message.send.SNews;
import bee.cloud.service.wechat.proxy.message.send.SText;
import bee.cloud.service.wechat.proxy.message.send.SVideo;
import bee.cloud.service.wechat.proxy.message.send.SVoice;
import bee.tool.string.Bson;
import bee.tool.string.Format;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 解析公众号收到的消息和发送的消息
 */
@Service
public class MsgWork {

	/**
	 * Required by default, unlike the optional ReplyMsg; ReceiveEventService implements this
	 * interface.
	 */
	@Autowired
	private ReceiveEvent event;

	public Reply parse(Receive receive) {// 消息处理
		// The first matching instanceof wins; anything that is none of these six event types, such
		// as a text message, falls through to receive.
		if (receive instanceof Subscribe) {
			return event.subscribe((Subscribe) receive);
		} else if (receive instanceof UnSubscribe) {
			return event.unSubscribe((UnSubscribe) receive);
		} else if (receive instanceof MenuClick) {
			return event.menuClick((MenuClick) receive);
		} else if (receive instanceof MenuView) {
			return event.menuView((MenuView) receive);
		} else if (receive instanceof Scan) {
			return event.scan((Scan) receive);
		} else if (receive instanceof Location) {
			return event.location((Location) receive);
		}
		return event.receive(receive);
	}

	public SMessage parse(SBean sbean) {// 发送消息处理
		// The constant on the left keeps each comparison free of null-pointer errors.
		if ("image".equals(sbean.getMsgtype())) {
			SImage simage = new SImage();
			simage.setMediaId(sbean.bson.toText("media_id"));
			return simage;
		} else if ("mpnews".equals(sbean.getMsgtype())) {
			SMpnews smpnews = new SMpnews();
			smpnews.setMediaId(sbean.bson.toText("media_id"));
			return smpnews;
		} else if ("msgmenu".equals(sbean.getMsgtype())) {
			SMsgmenu smsgmenu = new SMsgmenu();
			smsgmenu.setHeadContent(sbean.bson.toText("head_content"));
			smsgmenu.setTailContent(sbean.bson.toText("tail_content"));
			return smsgmenu;
		} else if ("music".equals(sbean.getMsgtype())) {
			SMusic smusic = new SMusic();
			smusic.setDescription(sbean.bson.toText("description"));
			smusic.setHqmusicurl(sbean.bson.toText("hqmusicurl"));
			smusic.setMusicurl(sbean.bson.toText("musicurl"));
			smusic.setThumbMmediaId(sbean.bson.toText("thumb_media_id"));
			smusic.setTitle(sbean.bson.toText("title"));
			return smusic;
		} else if ("news".equals(sbean.getMsgtype())) {
			SNews snews = new SNews();
			snews.setDescription(sbean.bson.toText("description"));
			snews.setPicurl(sbean.bson.toText("picurl"));
			snews.setTitle(sbean.bson.toText("title"));
			snews.setUrl(sbean.bson.toText("url"));
			return snews;
		} else if ("video".equals(sbean.getMsgtype())) {
			SVideo svideo = new SVideo();
			svideo.setDescription(sbean.bson.toText("description"));
			svideo.setTitle(sbean.bson.toText("title"));
			svideo.setMediaId(sbean.bson.toText("media_id"));
			svideo.setThumbMmediaId(sbean.bson.toText("thumb_media_id"));
			return svideo;
		} else if ("voice".equals(sbean.getMsgtype())) {
			SVoice svoice = new SVoice();
			svoice.setMediaId(sbean.bson.toText("media_id"));
			return svoice;
		}
		// Unknown types and the text default end here: msgtype link, for example, yields a text
		// message whose content is the JSON content field.
		SText stext = new SText();
		stext.setContent(sbean.bson.toText("content"));
		return stext;
	}

	/**
	 * Wraps one outbound JSON payload: the parsed tree for field reads, the message type and the
	 * recipient openids.
	 */
	public static class SBean {

		private String msgtype;
		private String[] tousers;
		/**
		 * parse reads this field directly, which the enclosing class may do even though it is
		 * private.
		 */
		private Bson bson;

		public SBean(String data) {
			bson = Bson.init(data);
			msgtype = bson.toText("msgtype");
			// An absent or empty msgtype becomes text, so such payloads are sent as text using the
			// content field.
			if (Format.isEmpty(msgtype)) {
				msgtype = "text";
			}
			// Recipients come from the openid entry; parse does not use them, so callers read them
			// through getTousers.
			tousers = bson.toArray("openid");
		}

		public String getMsgtype() {
			return msgtype;
		}

		public String[] getTousers() {
			return tousers;
		}

	}

}
