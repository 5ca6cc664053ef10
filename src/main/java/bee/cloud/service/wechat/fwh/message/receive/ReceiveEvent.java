package bee.cloud.service.wechat.fwh.message.receive;

import bee.cloud.service.wechat.fwh.message.receive.event.Location;
import bee.cloud.service.wechat.fwh.message.receive.event.MenuClick;
import bee.cloud.service.wechat.fwh.message.receive.event.MenuView;
import bee.cloud.service.wechat.fwh.message.receive.event.Scan;
import bee.cloud.service.wechat.fwh.message.receive.event.Subscribe;
import bee.cloud.service.wechat.fwh.message.receive.event.UnSubscribe;
import bee.cloud.service.wechat.fwh.message.reply.Reply;

/**
 * Callback per event subtype, plus receive as a handler for any parsed message. Each callback
 * returns the Reply to send back.
 */
public interface ReceiveEvent {
	/**
	 * 扫描
	 * @param message
	 * @return
	 */
	Reply scan(Scan message);
	
	/**
	 * 点击事件
	 * @param message
	 * @return
	 */
	Reply menuClick(MenuClick message);
	
	/**
	 * 跳转事件
	 * @param message
	 * @return
	 */
	Reply menuView(MenuView message);
	
	/**
	 * 上报地址
	 * @param message
	 * @return
	 */
	Reply location(Location message);
	
	/**
	 * 关注
	 * @param message
	 * @return
	 */
	Reply subscribe(Subscribe message);
	
	/**
	 * 取消关注
	 * @param message
	 * @return
	 */
	Reply unSubscribe(UnSubscribe message);
	
	
	/**
	 * 接收
	 * @param message
	 * @return
	 */
	Reply receive(Receive message);
}
