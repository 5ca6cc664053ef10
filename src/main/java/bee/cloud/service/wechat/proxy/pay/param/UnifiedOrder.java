/*
 * Assembles a JSAPI unified order from an openid and an OrderInfo. The caller then sets appid and
 * mchId and calls toPayData, which copies toMap into a PayData ready to be signed. When a current
 * request exists, the client IP and the notify URL are read from its forwarded headers.
 */
package bee.cloud.service.wechat.proxy.pay.param;

import bee.cloud.core.Bee;
import bee.cloud.core.Required;
import bee.cloud.core.db.RequestParam;
import bee.cloud.engine.db.annotation.Ignore;
import bee.cloud.service.wechat.controller.WechatPay;
import bee.cloud.service.wechat.proxy.pay.PayData;
import bee.cloud.service.wechat.proxy.pay.PayService;
import bee.cloud.service.wechat.proxy.util.BeanToMap;
import bee.tool.Tool;

import org.springframework.web.bind.annotation.RequestMapping;

/**
 * JSAPI统一下单参数，字段名转为下划线形式即为微信的参数名
 */
public class UnifiedOrder extends BeanToMap {
	@Required
	private String appid;
	@Required
	private String mchId;
	/**
	 * A fresh UUID for each instance, so every order object carries its own nonce.
	 */
	@Required
	private String nonceStr = Tool.getUUID();
	@Required
	private String body;
	private String attach;
	@Required
	private String outTradeNo;
	@Required
	private Integer totalFee;
	private String spbillCreateIp;
	@Required
	private String notifyUrl;
	@Required
	private String tradeType = "JSAPI";
	@Required
	private String openid;
	@Ignore
	private OrderInfo orderInfo;

	public UnifiedOrder(String openid, OrderInfo orderInfo) {
		this.openid = openid;
		this.orderInfo = orderInfo;
		this.body = orderInfo.getBody();
		this.outTradeNo = orderInfo.getOutTradeNo();
		this.totalFee = orderInfo.getTotalFee();
		// Attach travels as JSON text; with no attach, the field stays null.
		if (orderInfo.getAttach() != null) {
			this.attach = Tool.Json.objToJsonString(orderInfo.getAttach());
		}
		RequestParam requestParam = Bee.getRequestParam();
		if (requestParam != null) {// 通知地址与RefundParam的一样构建，支付类型为unifiedorder
			this.spbillCreateIp = requestParam.header.get("x-forwarded-for");
			this.notifyUrl = "https://" + requestParam.header.get("x-forwarded-host") + requestParam.header.get("x-forwarded-prefix") + WechatPay.class.getAnnotation(RequestMapping.class).value()[0] + WechatPay.NOTIFY_URL.replace("{paytype}", PayService.PayType.unifiedorder.name()).replace("{out_trade_no}", outTradeNo);
		}
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setMchId(String mchId) {
		this.mchId = mchId;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public PayData toPayData() {
		PayData data = new PayData();
		data.putAll(toMap());
		return data;
	}
}
