/*
 * Contract for supplying custom replies, one method for events and one for ordinary received
 * messages.
 */
package bee.cloud.service.wechat.service;

import bee.cloud.service.wechat.proxy.message.receive.Receive;
import bee.cloud.service.wechat.proxy.message.receive.event.Event;
import bee.cloud.service.wechat.proxy.message.reply.Reply;

/**
 * 公众号事件处理接口
 */
public interface ReplyMsg {

	public abstract Reply event(Event event);// 事件处理

	public abstract Reply reply(Receive receive);// 消息处理

}
