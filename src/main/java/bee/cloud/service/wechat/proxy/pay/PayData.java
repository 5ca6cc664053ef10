/*
 * A string map of WeChat Pay fields that can sign itself. A signing failure from the SDK is
 * rethrown as a BeeException with a fixed message.
 */
package bee.cloud.service.wechat.proxy.pay;

import bee.tool.err.BeeException;

import com.github.wxpay.sdk.WXPayUtil;

import java.util.HashMap;

/**
 * 微信支付的请求或应答数据
 */
public class PayData extends HashMap<String, String> {
	private static final long serialVersionUID = 1L;

	/**
	 * 签名：除sign外的非空字段按键排序，以商户密钥做MD5
	 */
	public String getSign(String key) {
		try {
			return WXPayUtil.generateSignature(this, key);
		} catch (Exception e) {
			throw new BeeException(e, "签名失败！");
		}
	}
}
