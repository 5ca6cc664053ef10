/*
 * Bundles the inputs of a prepay call, fixed at construction, with the outcome fields that are
 * filled in afterwards: success flag, message, error code and prepay id.
 */
package bee.cloud.service.wechat.proxy.pay;

import bee.cloud.service.wechat.proxy.pay.param.OrderInfo;

import com.github.wxpay.sdk.WXPayConfig;

/**
 * 预支付结果，交给PayService.prepaidDone处理
 */
public class PayResult {
	public final WXPayConfig config;
	public final OrderInfo orderInfo;
	public final String openid;
	public boolean isSuccess;
	public String msg;
	public String errCode;
	public String prepayId;

	public PayResult(WXPayConfig config, OrderInfo orderInfo, String openid) {
		this.config = config;
		this.orderInfo = orderInfo;
		this.openid = openid;
	}
}
