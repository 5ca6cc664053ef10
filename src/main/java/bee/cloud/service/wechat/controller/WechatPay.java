/*
 * A REST controller under /wepay that exposes WeChat Pay operations: unified order, the
 * asynchronous payment notice, refund, refund query and order closing. Each handler reads the
 * current request's parameters through Bee.getResreq and resolves the appid with getAppid. It then
 * builds a new WePay for that appid and delegates the call to it. The unified order and refund
 * handlers also consult the injected PayService. isShow exposes these endpoints only when that
 * service is present.
 */
package bee.cloud.service.wechat.controller;

import bee.cloud.core.Bee;
import bee.cloud.core.db.RequestParam;
import bee.cloud.service.core.ShowApi;
import bee.cloud.service.core.annotation.API;
import bee.cloud.service.core.annotation.ApiParam;
import bee.cloud.service.wechat.proxy.pay.PayData;
import bee.cloud.service.wechat.proxy.pay.PayService;
import bee.cloud.service.wechat.proxy.pay.WePay;
import bee.cloud.service.wechat.proxy.pay.param.OrderInfo;
import bee.cloud.service.wechat.proxy.pay.param.RefundParam;
import bee.tool.Tool;
import bee.tool.err.BeeException;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 微信支付统一接口控制器.
 * 
 *
 */
@RestController
@ControllerAdvice
@RequestMapping("/wepay")
public class WechatPay extends ShowApi {
	/**
	 * The bean is optional, so this stays null when no PayService exists. isShow relies on that
	 * null.
	 */
	@Autowired(required = false)
	private PayService service;

	/**
	 * getAppid accepts this referer domain only when no appid is passed explicitly, and the match
	 * must be exact.
	 */
	private static String WECHAT_TOOL_HOST = "servicewechat.com"; // 微信访问程序接口的host

	/** 通知地址. */
	public static final String NOTIFY_URL = "/notice/{paytype}/{out_trade_no}";

	/**
	 * Returns true only when a PayService was injected, so without one these payment endpoints are
	 * not shown.
	 */
	@Override
	public boolean isShow() {
		//未配置，则不开放出提供微信服务号的业务接口。
		if(service!=null) {
			return true;
		}
		return false;
	}

	/**
	 * 统一下单.
	 */
	@API(title = "发起预支付订单申请", param = @ApiParam(name = "product_id", title = "产品ID", required = true, memo = "对应产品表的ID"))
	@PostMapping(value = "/unified/order")
	@ApiParam(name = "product_id", title = "产品ID", required = true, memo = "对应产品表的ID")
	public PayData doUnifiedOrder() {
		Bee.Resreq resreq = Bee.getResreq();
		RequestParam param = resreq.getRequestParam();

		// getAppid throws when no appid is supplied and the referer is not the WeChat host, so a
		// failure stops the call here.
		String appid = getAppid();
		// The openid is read only from request headers, not from the body or cookies.
		String openid = param.header.get("openid");
		// The call is rejected if either the appid or the openid is empty.
		if (Tool.Format.isEmpty(appid) || Tool.Format.isEmpty(openid)) {
			throw new BeeException("请先通过JS_CODE获取OPENID后再调用该接口。");
		}
		param.header.put("openid", openid);

		//从商品中得到实际需要的产品ID及价格。
		OrderInfo info = service.createOrderInfo(param);
		
		// A fresh WePay bound to the resolved appid is built on each call, so no payment client is
		// shared between requests or appids.
		WePay wepay = new WePay(appid);
		return wepay.unifiedOrder(openid, info);
	}

	/**
	 * WeChat支付回调地址.
	 */
	@API(title = "WeChat支付异步结果通知")
	@RequestMapping(value = NOTIFY_URL, method = { RequestMethod.GET, RequestMethod.POST })
	public String wxPayNotify() {
		Bee.Resreq resreq = Bee.getResreq();
		RequestParam param = resreq.getRequestParam();

		String appid = getAppid();
		// GET and POST both reach this handler, and the appid is resolved the same way as for the
		// other calls.
		WePay wepay = new WePay(appid);

		// The notice result is turned into text with toString, and that string becomes the
		// response body.
		return wepay.successNotice(param).toString();
	}

	/**
	 * 申请退款.
	 */
	@API(title = "申请退款", param = @ApiParam(name = "out_trade_no", length = 32, required = true, title = "商户订单号", memo = "商户订单号"))
	@PostMapping(value = "/secapi/pay/refund")
	@ApiParam(name = "out_trade_no", length = 32, required = true, title = "商户订单号", memo = "商户订单号")
	public Map<String, String> refund() {
		Bee.Resreq resreq = Bee.getResreq();
		RequestParam rp = resreq.getRequestParam();

		String appid = getAppid();
		WePay wepay = new WePay(appid);
		String out_trade_no = rp.asText("out_trade_no");
		// The refund parameters come from PayService for this order number, and the order number
		// is then set on them.
		RefundParam referenceParams = service.getRefundParam(out_trade_no);
		referenceParams.setOutTradeNo(out_trade_no);
		// Both the appid and the mch_id must be present in the looked-up parameters. Otherwise the
		// error is logged and the caller gets a generic message.
		if (Tool.Format.isEmptys(referenceParams.getAppid(), referenceParams.getMchId())) {
			Tool.Log.error("APPID与mch_id不能为空。");
			throw new BeeException("参数不全。");
		}

		return wepay.refund(out_trade_no);
	}

	/**
	 * 申请退款查询.
	 */
	@API(title = "申请退款查询", param = @ApiParam(name = "out_trade_no", length = 32, required = true, title = "商户订单号", memo = "商户订单号"))
	@PostMapping(value = "/secapi/pay/refund/query")
	@ApiParam(name = "out_trade_no", length = 32, required = true, title = "商户订单号", memo = "商户订单号")
	public Map<String, String> refundQuery() {
		Bee.Resreq resreq = Bee.getResreq();
		RequestParam rp = resreq.getRequestParam();

		String appid = getAppid();
		WePay wepay = new WePay(appid);
		String out_trade_no = rp.asText("out_trade_no");

		return wepay.queryRefund(out_trade_no);
	}

	/**
	 * 关闭订单.
	 */
	@API(title = "关闭订单", param = @ApiParam(name = "out_trade_no", length = 32, required = true, title = "商户订单号", memo = "商户订单号"))
	@PostMapping(value = "/close/order")
	@ApiParam(name = "out_trade_no", length = 32, required = true, title = "商户订单号", memo = "商户订单号")
	public Map<String, String> closeOrder() {
		Bee.Resreq resreq = Bee.getResreq();
		RequestParam rp = resreq.getRequestParam();

		String appid = getAppid();
		WePay wepay = new WePay(appid);
		String out_trade_no = rp.asText("out_trade_no");

		return wepay.closeOrder(out_trade_no);
	}

	/**
	 * 从多个可能的地方获取APPID.
	 */
	private String getAppid() {
		Bee.Resreq resreq = Bee.getResreq();
		RequestParam param = resreq.getRequestParam();

		// The candidates, in order, are the URI variable, the request parameter, the cookie and
		// the header, passed to Tool.Value.toSingle.
		String appid = Tool.Value.toSingle(param.uri.get("appid"), param.asText("appid"), param.getCookie("appid"), param.getHeader("appid"));
		if (Tool.Format.isEmpty(appid)) {
			String referer = param.header.getReferer();
			String wehost = param.header.getRefererDomain();
			// Only calls whose referer domain equals the WeChat tool host may use the referer
			// fallback. All others are rejected.
			if (!WECHAT_TOOL_HOST.equals(wehost)) {
				throw new BeeException("非法调用微信支付。");
			}
			appid = referer.split("/")[3];
		}

		return appid;
	}
}
