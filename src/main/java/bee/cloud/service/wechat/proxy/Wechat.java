/*
 * Non-instantiable holder whose only member is the empty Menu interface.
 */
package bee.cloud.service.wechat.proxy;

public class Wechat {

	private Wechat() {

	}

	public interface Menu {

	}
}
