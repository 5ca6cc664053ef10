/*
 * Base for payment request parameters kept as string entries in the PayData map: each new instance
 * gets a fresh nonce_str, and setAppid looks up the registered client to fill mch_id, so getMchId
 * only has a value after a known appid is set.
 */
package bee.cloud.service.wechat.proxy.pay.param;

import bee.cloud.service.wechat.proxy.Client;
import bee.cloud.service.wechat.proxy.Clients;
import bee.cloud.service.wechat.proxy.pay.PayData;
import bee.tool.Tool;
import bee.tool.err.BeeException;

public abstract class PayParam extends PayData {
	private static final long serialVersionUID = -8758778431805236527L;

	public PayParam() {
		super.put("nonce_str", Tool.getUUID());
	}

	public <T extends PayParam> T setAppid(String appid) {
		super.put("appid", appid);
		Client client = Clients.getClient(appid);
		if (client == null) {
			// An unknown appid throws here, but appid has already been put into the map by then.
			throw new BeeException("APPID[%s]不存在。", appid);
		}
		super.put("mch_id", client.getServiceno().getMchId());
		return (T) this;
	}

	public String getAppid() {
		return super.get("appid");
	}

	public String getMchId() {
		return super.get("mch_id");
	}

	public <T extends PayParam> T setOutTradeNo(String out_trade_no) {
		super.put("out_trade_no", out_trade_no);
		return (T) this;
	}

	public String getOutTradeNo() {
		return super.get("out_trade_no");
	}

}
