/*
 * Non-instantiable holder whose only member is an empty nested Menu interface.
 */
package bee.cloud.service.wechat.fwh;

/**
 * 服务号信息
 */
public class Wechat {
	
	private Wechat(){}
	
	/**
	 * 服务号自定义菜单
	 */
	public interface Menu {
	}
}
