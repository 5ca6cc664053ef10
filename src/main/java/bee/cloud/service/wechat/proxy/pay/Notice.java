/*
 * Answers a pay notice in the XML WeChat expects. By default it reports SUCCESS with OK;
 * setSuccess(false) writes FAIL with msg.
 */
package bee.cloud.service.wechat.proxy.pay;

/**
 * 支付结果通知的应答，toString为微信要求的XML
 */
public class Notice {
	private boolean success = true;
	private String msg = "OK";

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "<xml><return_code><![CDATA[" + (success ? WePay.SUCCESS : "FAIL") + "]]></return_code><return_msg><![CDATA["
				+ msg + "]]></return_msg></xml>";
	}
}
