/*
 * Wraps WeChat Pay calls for one app. The constructor turns the app's Serviceno into a
 * WechatConfig and a WXPay client, and fetches the PayService bean that receives callbacks. Each
 * request method fills a PayData, signs it with the merchant key, sends it through WXPay, and on
 * return_code SUCCESS passes the reply to a PayService hook. appid, config and wxpay are shared by
 * every method, and refund replaces them.
 */
package bee.cloud.service.wechat.proxy.pay;

import bee.cloud.core.db.Holder;
import bee.cloud.core.db.RequestParam;
import bee.cloud.service.wechat.proxy.Clients;
import bee.cloud.service.wechat.proxy.pay.param.OrderInfo;
import bee.cloud.service.wechat.proxy.pay.param.RefundParam;
import bee.cloud.service.wechat.proxy.pay.param.UnifiedOrder;
import bee.tool.Tool;
import bee.tool.err.BeeException;

import com.github.wxpay.sdk.WXPay;
import com.github.wxpay.sdk.WXPayConfig;

import java.util.Map;

public class WePay {
	protected String appid;
	/**
	 * appid, config and wxpay belong together. refund reassigns all three, so every later call on
	 * this instance goes to the refunded order's app.
	 */
	protected WXPayConfig config;
	protected WXPay wxpay;
	protected PayService service;
	public final static String SUCCESS = "SUCCESS";

	/**
	 * 构建渠道
	 *
	 * @param appid
	 *            指定渠道
	 */
	public WePay(String appid) {
		this.appid = appid;
		// Clients supplies the app's Serviceno, whose ids, pay key and certificate WechatConfig
		// hands to the SDK.
		config = new WechatConfig(Clients.getClient(appid).getServiceno());
		wxpay = new WXPay(config);
		service = Holder.self().getBean(PayService.class);
	}

	/**
	 * 支付申请
	 *
	 * @param openid
	 * @param orderInfo
	 * @return Json返回结果
	 */
	public PayData unifiedOrder(String openid, OrderInfo orderInfo) {
		UnifiedOrder unifiedOrder = new UnifiedOrder(openid, orderInfo);
		// The app and merchant ids come from config, not from the caller. The sign is put last,
		// once every request field is in place.
		unifiedOrder.setAppid(config.getAppID());
		unifiedOrder.setMchId(config.getMchID());

		PayData data = unifiedOrder.toPayData();
		data.put("sign", data.getSign(config.getKey()));
		try {
			// 调用统一下单接口
			Map<String, String> result = wxpay.unifiedOrder(data);
			// Only a SUCCESS return_code records the prepayment through prepaidDone. An exception
			// thrown there is wrapped below as a payment failure.
			if (SUCCESS.equals(result.get("return_code"))) {// 预支付成功
				PayResult payResult = new PayResult(config, unifiedOrder.getOrderInfo(), openid);
				payResult.isSuccess = true;
				payResult.msg = Tool.Value.toSingle(result.get("return_msg"), result.get("err_code_des"));
				payResult.errCode = result.get("err_code");
				payResult.prepayId = result.get("prepay_id");
				service.prepaidDone(payResult);// 订单处理
			}
			// The reply is built whatever return_code says, and the raw reply fields reach the
			// caller through putAll.
			PayData map = new PayData();
			map.put("appId", result.get("appid"));
			map.put("package", "prepay_id=" + result.get("prepay_id"));
			map.put("nonceStr", result.get("nonce_str"));
			// timeStamp is in seconds, for example 1234567 ms / 1000 gives "1234".
			map.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
			map.put("signType", "MD5");
			// paySign is computed before putAll, while the map holds only the five client fields.
			map.put("paySign", map.getSign(config.getKey()));
			map.putAll(result);
			if (unifiedOrder.getOrderInfo().getAttach() != null) {
				map.put("extdata", Tool.Json.objToJsonString(unifiedOrder.getOrderInfo().getAttach()));
			}
			return map;
		} catch (Exception e) {
			Tool.Log.error("支付失败：" + e);
			// Any failure, whether from the SDK call or from prepaidDone, is logged and rethrown
			// as BeeException.
			throw new BeeException(e, "支付失败！");
		}
	}

	/**
	 * 订单查询
	 *
	 * @param out_trade_no
	 */
	public Map<String, String> queryOrder(String out_trade_no) {
		// Query, close and refund-query requests share this shape: this.appid, mch_id, the order
		// number, a UUID nonce and sign type MD5, with the sign added last.
		PayData data = new PayData();
		data.put("appid", appid);
		data.put("mch_id", config.getMchID());
		data.put("out_trade_no", out_trade_no);
		data.put("nonce_str", Tool.getUUID());
		data.put("sign_type", "MD5");
		data.put("sign", data.getSign(config.getKey()));
		try {
			return wxpay.orderQuery(data);
		} catch (Exception e) {
			Tool.Log.error(e);
			throw new BeeException("订单查询失败！错误信息：%s", e.getMessage());
		}
	}

	/**
	 * 关闭订单
	 *
	 * @param out_trade_no
	 */
	public Map<String, String> closeOrder(String out_trade_no) {
		PayData data = new PayData();
		data.put("appid", appid);
		data.put("mch_id", config.getMchID());
		data.put("out_trade_no", out_trade_no);
		data.put("nonce_str", Tool.getUUID());
		data.put("sign_type", "MD5");
		data.put("sign", data.getSign(config.getKey()));
		try {
			Map<String, String> result = wxpay.closeOrder(data); // 关闭订单
			// PayService.closeOrder is notified only on return_code SUCCESS. The raw reply is
			// returned either way.
			if (SUCCESS.equals(result.get("return_code"))) {
				service.closeOrder(out_trade_no, result);
			}
			return result;
		} catch (Exception e) {
			Tool.Log.error(e);
			throw new BeeException("订单关闭失败！错误信息：%s", e.getMessage());
		}
	}

	/**
	 * 退款申请
	 *
	 * @param out_trade_no
	 */
	public Map<String, String> refund(String out_trade_no) {
		// getRefundParam runs before the try, so an exception from it, or a null result,
		// propagates without the BeeException wrapping.
		RefundParam refundParam = service.getRefundParam(out_trade_no);
		refundParam.setOutTradeNo(out_trade_no);
		// appid is required because it selects which app's credentials sign and send the refund.
		if (Tool.Format.isEmptys(refundParam.getAppid(), refundParam.getMchId())) {
			Tool.Log.error("APPID与mch_id不能为空。");
			throw new BeeException("参数不全。");
		}
		// Rebinds this instance to the refund's app, so later query or close calls on the same
		// WePay use that app too.
		this.appid = refundParam.getAppid();
		config = new WechatConfig(Clients.getClient(appid).getServiceno());
		wxpay = new WXPay(config);
		refundParam.put("sign", refundParam.getSign(config.getKey()));// 前面的步骤，补全数据以后，在此签名
		try {
			Map<String, String> refund = wxpay.refund(refundParam); // 申请退款
			if (SUCCESS.equals(refund.get("return_code"))) {// 申请成功
				service.refundDone(out_trade_no, refund);
			}
			return refund;
		} catch (Exception e) {
			Tool.Log.error(e);
			throw new BeeException("申请退款失败！错误信息：%s", e.getMessage());
		}
	}

	/**
	 * 订单退款查询
	 *
	 * @param out_trade_no
	 */
	public Map<String, String> queryRefund(String out_trade_no) {
		PayData data = new PayData();
		data.put("appid", appid);
		data.put("mch_id", config.getMchID());
		data.put("out_trade_no", out_trade_no);
		data.put("nonce_str", Tool.getUUID());
		data.put("sign_type", "MD5");
		data.put("sign", data.getSign(config.getKey()));
		try {
			return wxpay.refundQuery(data);
		} catch (Exception e) {
			Tool.Log.error(e);
			throw new BeeException("退款订单查询失败！错误信息：%s", e.getMessage());
		}
	}

	/**
	 * 支付回调通知
	 * 
	 * @param param
	 */
	public Notice successNotice(RequestParam param) {
		try {
			Map<String, String> notifyMap = param.toMap();

			String outTradeNo = notifyMap.get("out_trade_no");
			// Three things must all hold: the SDK signature check passes, return_code is SUCCESS,
			// and out_trade_no is non-empty.
			if (wxpay.isPayResultNotifySignatureValid(notifyMap)
					&& SUCCESS.equals(notifyMap.get("return_code"))
					&& !Tool.Format.isEmptys(outTradeNo)) {

				Tool.Log.info("微信手机支付回调成功订单号:{}", outTradeNo);

				// paytype is read from param.uri, not from the signed body, and selects the
				// payment or refund hook by enum name.
				if (PayService.PayType.unifiedorder.name().equals(param.uri.get("paytype"))) {
					// 支付成功
					service.paySuccess(outTradeNo, notifyMap);
					return new Notice();
				} else if (PayService.PayType.refund.name().equals(param.uri.get("paytype"))) {
					// 退款成功
					service.refundSuccess(outTradeNo, notifyMap);
					return new Notice();
				} else {
					// The catch below intercepts this exception, so the caller gets a failed
					// Notice, not code 610.
					throw new BeeException("退款异常【非法访问】").setCode(610);
				}
			} else {
				Tool.Log.error("订单信息：{}", notifyMap);
				Notice notice = new Notice();
				notice.setSuccess(false);
				notice.setMsg("签名失败！");
				return notice;
			}
		} catch (Exception e) {
			// Every exception, including ones from paySuccess or refundSuccess, becomes a failed
			// Notice with the same fixed message.
			Tool.Log.error("手机支付回调通知失败", e);
			Notice notice = new Notice();
			notice.setSuccess(false);
			notice.setMsg("报文为空");
			return notice;
		}
	}

	public String getAppid() {
		return appid;
	}

	public WXPayConfig getConfig() {
		return config;
	}

	public WXPay getWxpay() {
		return wxpay;
	}
}
