/*
 * Hooks that WePay calls around WeChat Pay requests. prepaidDone runs after a successful unified
 * order, and paySuccess or refundSuccess run from verified notifications. closeOrder runs after a
 * close, and getRefundParam supplies refund data before refundDone records an accepted
 * application.
 */
package bee.cloud.service.wechat.proxy.pay;

import bee.cloud.core.db.RequestParam;
import bee.cloud.service.wechat.proxy.pay.param.OrderInfo;
import bee.cloud.service.wechat.proxy.pay.param.RefundParam;

import java.util.Map;

public interface PayService {
	
	/**
	 * The enum names are matched against the paytype URI value in WePay.successNotice.
	 */
	public static enum PayType {
		unifiedorder, refund
	}

	public static class Urls {
		/** 统一下单 */
		public final static String UNIFIEDORDER = "https://api.mch.weixin.qq.com/pay/unifiedorder";
		/** 统一下单帮助 */
		public final static String UNIFIEDORDER_DOC = "https://pay.weixin.qq.com/wiki/doc/api/app/app.php?chapter=9_1";
	}

	/** 预支付 */
	public OrderInfo createOrderInfo(RequestParam param);

	/** 预支付处理 */
	public void prepaidDone(PayResult payResult);

	/** 支付成功 */
	public void paySuccess(String out_trade_no, Map<String, String> notifyMap);

	/** 退款成功 */
	public void refundSuccess(String out_trade_no, Map<String, String> notifyMap);

	/** 订单关闭 */
	public void closeOrder(String out_trade_no, Map<String, String> result);

	/** 退款申请参数 */
	public RefundParam getRefundParam(String out_trade_no);

	/** 退款开始处理 */
	public void refundDone(String out_trade_no, Map<String, String> refund);
}
