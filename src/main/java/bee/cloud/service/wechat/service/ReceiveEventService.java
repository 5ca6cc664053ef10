/*
 * Answers incoming account events and messages. Each handler first asks the optional ReplyMsg
 * bean, and if that returns a reply, stamps it with the sender's openid and original id so it goes
 * back to the same user and account. Subscribe falls back to the account's welcome text and stores
 * the follower, while unsubscribe deletes that record. Ordinary messages fall back to a keyword
 * template for text, then to an echo reply.
 */
package bee.cloud.service.wechat.service;

import bee.cloud.service.wechat.bean.MessageTemplate;
import bee.cloud.service.wechat.bean.Openids;
import bee.cloud.service.wechat.proxy.message.receive.Receive;
import bee.cloud.service.wechat.proxy.message.receive.ReceiveEvent;
import bee.cloud.service.wechat.proxy.message.receive.event.Location;
import bee.cloud.service.wechat.proxy.message.receive.event.MenuClick;
import bee.cloud.service.wechat.proxy.message.receive.event.MenuView;
import bee.cloud.service.wechat.proxy.message.receive.event.Scan;
import bee.cloud.service.wechat.proxy.message.receive.event.Subscribe;
import bee.cloud.service.wechat.proxy.message.receive.event.UnSubscribe;
import bee.cloud.service.wechat.proxy.message.receive.general.GText;
import bee.cloud.service.wechat.proxy.message.reply.RText;
import bee.cloud.service.wechat.proxy.message.reply.Reply;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 公众号事件接口
 */
@Service
public class ReceiveEventService implements ReceiveEvent {

	/**
	 * Optional bean. When it is absent, the menu, scan, location and unsubscribe handlers return
	 * null, subscribe sends the welcome text, and receive uses its built-in replies.
	 */
	@Autowired(required = false)
	private ReplyMsg msg;

	@Override
	public Reply menuClick(MenuClick event) {// 自定义菜单点击事件
		Reply r = null;
		if (msg != null) {
			r = msg.event(event);
			// The bean's reply is addressed back to the sender here, so the bean need not set
			// these fields itself; a null from the bean is returned unchanged.
			if (r != null) {
				r.setOpenid(event.getOpenid());
				r.setOriginalid(event.getOriginalid());
			}
		}
		return r;
	}

	@Override
	public Reply menuView(MenuView event) {// 自定义菜单点击事件
		Reply r = null;
		if (msg != null) {
			r = msg.event(event);
			if (r != null) {
				r.setOpenid(event.getOpenid());
				r.setOriginalid(event.getOriginalid());
			}
		}
		return r;
	}

	@Override
	public Reply location(Location event) {// 位置消息事件
		Reply r = null;
		if (msg != null) {
			r = msg.event(event);
			if (r != null) {
				r.setOpenid(event.getOpenid());
				r.setOriginalid(event.getOriginalid());
			}
		}
		return r;
	}

	@Override
	public Reply scan(Scan event) {// 扫码事件
		Reply r = null;
		if (msg != null) {
			r = msg.event(event);
			if (r != null) {
				r.setOpenid(event.getOpenid());
				r.setOriginalid(event.getOriginalid());
			}
		}
		return r;
	}

	@Override
	public Reply subscribe(Subscribe event) {// 关注事件
		Reply r = null;
		if (msg != null) {
			r = msg.event(event);
			if (r != null) {
				r.setOpenid(event.getOpenid());
				r.setOriginalid(event.getOriginalid());
			}
		}
		// The welcome text is used only when no custom reply came back; it is read from the
		// account settings reached through the event's client.
		if (r == null) {
			RText rtext = new RText();
			rtext.setOpenid(event.getOpenid());
			rtext.setOriginalid(event.getOriginalid());
			rtext.setContent(event.getClient().getServiceno().getWelcome());// 欢迎语
			r = rtext;
		}
		// Any exception while storing the follower is swallowed, so the reply above is still
		// returned.
		try {// 记录关注用户
			Openids openids = new Openids();
			openids.setOriginalid(event.getOriginalid());
			openids.setOpenid(event.getOpenid());
			openids.setSubscribeTime(new Date(System.currentTimeMillis()));
			openids.insert();
		} catch (Exception e) {
		}
		return r;
	}

	@Override
	public Reply unSubscribe(UnSubscribe event) {// 取消关注
		Reply r = null;
		if (msg != null) {
			r = msg.event(event);
			if (r != null) {
				r.setOpenid(event.getOpenid());
				r.setOriginalid(event.getOriginalid());
			}
		}
		// Only account and openid are set before delete; any exception is ignored so the reply is
		// still returned.
		try {// 清理关注用户
			Openids openids = new Openids();
			openids.setOriginalid(event.getOriginalid());
			openids.setOpenid(event.getOpenid());
			openids.delete();
		} catch (Exception e) {
		}
		return r;
	}

	@Override
	public Reply receive(Receive receive) {
		Reply r = null;
		if (msg != null) {
			r = msg.reply(receive);
		}
		// A custom reply wins outright and skips both the keyword lookup and the echo.
		if (r != null) {
			r.setOpenid(receive.getOpenid());
			r.setOriginalid(receive.getOriginalid());
			return r;
		}
		if (receive instanceof GText) {// 文本消息
			// The full message text is set as the keyword together with the account id; load
			// returning true means a template was found, and its content is sent.
			MessageTemplate mt = new MessageTemplate();// 查询该用户后台是否设置关键字消息
			mt.setOriginalid(receive.getOriginalid());
			mt.setKeyword(((GText) receive).getContent());
			if (mt.load()) {// 查询到关键字返回消息
				RText rtext = new RText();
				rtext.setOpenid(receive.getOpenid());
				rtext.setOriginalid(receive.getOriginalid());
				rtext.setContent(mt.getContent());
				return rtext;
			}// 没查询到回复默认消息
		}
		RText rtext = new RText();
		rtext.setOpenid(receive.getOpenid());
		rtext.setOriginalid(receive.getOriginalid());
		// The default reply echoes text: a text of hi gives 收到消息：hi, and a non-text message gets
		// only the prefix.
		rtext.setContent("收到消息：" + (receive instanceof GText ? ((GText) receive).getContent() : ""));
		return rtext;
	}

}
