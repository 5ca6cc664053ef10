/*
 * Declares one handler that turns a custom-menu click event into a reply.
 */
package bee.cloud.service.wechat.service;

import bee.cloud.service.wechat.proxy.message.receive.event.MenuClick;
import bee.cloud.service.wechat.proxy.message.reply.Reply;

/**
 * 自定义菜单点击接口
 */
public interface MenuClickService {

	public abstract Reply click(MenuClick menuClick);

}
