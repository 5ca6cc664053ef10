/*
 * Refund request parameters built with chained setters, with amounts stored as strings in fen.
 * Setting out_trade_no also derives a notify_url from the current request's forwarded headers and
 * the WechatPay callback route.
 */
package bee.cloud.service.wechat.proxy.pay.param;

import bee.cloud.core.Bee;
import bee.cloud.core.db.RequestParam;
import bee.cloud.service.wechat.controller.WechatPay;
import bee.cloud.service.wechat.proxy.pay.PayService;

import org.springframework.web.bind.annotation.RequestMapping;

public class RefundParam extends PayParam {
	private static final long serialVersionUID = 2950041942798597729L;

	/**
	 * 商户系统内部的退款单号
	 */
	public RefundParam setOutRefundNo(String out_refund_no) {
		super.put("out_refund_no", out_refund_no);
		return this;
	}

	public String getRefundNo() {
		return super.get("out_refund_no");
	}

	@Override
	public RefundParam setOutTradeNo(String out_trade_no) {
		super.setOutTradeNo(out_trade_no);
		RequestParam requestParam = Bee.getRequestParam();
		// Without a current request context, no notify_url is added and only out_trade_no is set.
		if (requestParam != null) {
			String notifyUrl = "https://" + requestParam.header.get("x-forwarded-host") + requestParam.header.get("x-forwarded-prefix") + WechatPay.class.getAnnotation(RequestMapping.class).value()[0] + WechatPay.NOTIFY_URL.replace("{paytype}", PayService.PayType.refund.name()).replace("{out_trade_no}", out_trade_no);
			put("notify_url", notifyUrl);
		}
		return this;
	}

	/**
	 * 订单总金额，单位为分
	 * 
	 * @param total_fee
	 * @return
	 */
	public RefundParam setTotalFee(int total_fee) {
		super.put("total_fee", String.valueOf(total_fee));
		return this;
	}
	/**
	 * 退款总金额，单位为分
	 */
	public RefundParam setRefundFee(int refund_fee) {
		super.put("refund_fee", String.valueOf(refund_fee));
		return this;
	}
	/**
	 * 退款原因
	 */
	public RefundParam setRefundDesc(String refund_desc) {
		super.put("refund_desc", refund_desc);
		return this;
	}

}
