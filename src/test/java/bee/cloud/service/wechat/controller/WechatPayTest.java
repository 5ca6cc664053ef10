/*
 * Drives WeChat Pay through the /wepay routes and checks both the JSON answers and the order
 * states kept by OrderPayService. Helpers place a prepaid order for product p1 at 5 fen, recover
 * its out_trade_no from extdata, build and sign notice XML, and post appid and out_trade_no to the
 * refund, refund query and close routes. Orders move from PREPAID to PAID, REFUNDING, REFUNDED or
 * CLOSED as each test drives them, and some tests query WeChat through WePay to confirm its side.
 */
package bee.cloud.service.wechat.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.within;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import bee.cloud.service.order.OrderPayService;
import bee.cloud.service.wechat.WechatTest;
import bee.cloud.service.wechat.proxy.pay.WePay;
import bee.cloud.stub.WechatServer;
import bee.tool.err.BeeException;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.wxpay.sdk.WXPayUtil;

import jakarta.servlet.http.Cookie;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * WeChat Pay's unified order, pay notices, refund, refund query and close.
 */
class WechatPayTest extends WechatTest {

	/** The merchant of stubs/account.sql. */
	static final String MCH_ID = "1900000109", PAYKEY = "demopaykey0000000000000000000001", OPENID = "o-demo-openid";

	static final String UNIFIED = "/wepay/unified/order";

	/**
	 * Notice's default answer; the failure cases derive their expected text from it by swapping
	 * SUCCESS and OK.
	 */
	static final String SUCCESS_ANSWER = "<xml><return_code><![CDATA[SUCCESS]]></return_code><return_msg><![CDATA[OK]]></return_msg></xml>";

	static final ObjectMapper JSON = new ObjectMapper();

	/**
	 * Order states are read straight from its public orders map, keyed by out_trade_no.
	 */
	@Autowired
	OrderPayService payService;

	// ---- unified order ----

	@Test
	void unifiedOrderAnswersSignedPayDataAndMarksTheOrderPrepaid() throws Exception {
		// The appid arrives as a form parameter; the next test covers the other sources.
		Map<String, String> pay = unified(post(UNIFIED).param("appid", APPID));

		// package must carry a real prepay id, so the text null at the end is rejected.
		assertThat(pay.get("package")).matches("prepay_id=\\S+").doesNotEndWith("null");
		assertThat(pay.get("appId")).isEqualTo(APPID);
		assertThat(pay.get("signType")).isEqualTo("MD5");
		// timeStamp is in seconds, so it is compared with the clock divided by 1000, within a
		// minute.
		assertThat(Long.parseLong(pay.get("timeStamp"))).isCloseTo(System.currentTimeMillis() / 1000, within(60L));
		Map<String, String> signed = new HashMap<>();
		// paySign covers exactly these five fields; they are copied under their own names, and the
		// signature goes under sign, the key WXPayUtil checks.
		for (String key : List.of("appId", "nonceStr", "package", "signType", "timeStamp")) {
			signed.put(key, pay.get(key));
		}
		signed.put("sign", pay.get("paySign"));
		// This holds only under the account's paykey, which shows the pay data was signed with it.
		assertThat(WXPayUtil.isSignatureValid(signed, PAYKEY)).as("paySign").isTrue();

		String no = outTradeNo(pay);
		OrderPayService.Order order = payService.orders.get(no);
		assertThat(order.state).isEqualTo("PREPAID");
		assertThat(order.appid).isEqualTo(APPID);
		assertThat(order.openid).isEqualTo(OPENID);
		// WeChat holds the same order: fee and payer as sent
		Map<String, String> query = new WePay(APPID).queryOrder(no);
		// total_fee 5 is the fen that unified sent, and NOTPAY shows that nothing has been paid
		// yet.
		assertThat(query).containsEntry("trade_state", "NOTPAY").containsEntry("total_fee", "5").containsEntry("openid", OPENID);
	}

	@Test
	void appidComesFromCookieHeaderOrMiniProgramReferer() throws Exception {
		// Three ways to name the account without a parameter: an appid cookie, an appid header, or
		// a servicewechat.com referer whose first path segment is the appid.
		for (MockHttpServletRequestBuilder request : List.of(post(UNIFIED).cookie(new Cookie("appid", APPID)),
				post(UNIFIED).header("appid", APPID),
				post(UNIFIED).header("referer", "https://servicewechat.com/" + APPID + "/3/page-frame.html"))) {
			assertThat(payService.orders.get(outTradeNo(unified(request))).state).isEqualTo("PREPAID");
		}
	}

	@Test
	void refererOfAnotherHostIsRefused() {
		// The same path shape on another host is refused, so the host counts as well as the
		// segment.
		assertThatThrownBy(() -> unified(post(UNIFIED).header("referer", "https://example.com/" + APPID + "/3/page-frame.html")))
				.hasRootCauseInstanceOf(BeeException.class).hasRootCauseMessage("非法调用微信支付。");
	}

	@Test
	void missingOpenidIsRefused() {
		// Built without unified, so the request carries everything except the openid header.
		assertThatThrownBy(() -> mvc.perform(post(UNIFIED).param("appid", APPID).param("product_id", "p1")))
				.hasRootCauseInstanceOf(BeeException.class).hasRootCauseMessage("请先通过JS_CODE获取OPENID后再调用该接口。");
	}

	@Test
	void payNoticeMarksTheOrderPaidAndAnswersSuccess() throws Exception {
		String no = order();
		// paid(no) is signed with the right key and posted on the unifiedorder notice path.
		assertThat(notice("unifiedorder", no, paid(no), PAYKEY)).isEqualTo(SUCCESS_ANSWER);
		assertThat(payService.orders.get(no).state).isEqualTo("PAID");
	}

	@Test
	void refundNoticeMarksTheOrderRefunded() throws Exception {
		String no = order();
		Map<String, String> fields = paid(no);
		// A refund notice is the paid fields plus refund_status SUCCESS.
		fields.put("refund_status", "SUCCESS");
		assertThat(notice("refund", no, fields, PAYKEY)).isEqualTo(SUCCESS_ANSWER);
		assertThat(payService.orders.get(no).state).isEqualTo("REFUNDED");
	}

	@Test
	void noticeWithBadSignatureIsAnsweredFail() throws Exception {
		String no = order();
		// Under a wrong key the signature fails: the answer carries FAIL and the signing message,
		// and the order stays PREPAID.
		assertThat(notice("unifiedorder", no, paid(no), "notthepaykey0000000000000000000"))
				.isEqualTo(SUCCESS_ANSWER.replace("SUCCESS", "FAIL").replace("OK", "签名失败！"));
		assertThat(payService.orders.get(no).state).isEqualTo("PREPAID");
	}

	@Test
	void noticeOfUnknownPaytypeIsAnsweredFail() throws Exception {
		String no = order();
		// An unknown paytype in the path is answered FAIL with 报文为空, and the order stays as it
		// was.
		assertThat(notice("transfer", no, paid(no), PAYKEY)).isEqualTo(SUCCESS_ANSWER.replace("SUCCESS", "FAIL").replace("OK", "报文为空"));
		assertThat(payService.orders.get(no).state).isEqualTo("PREPAID");
	}

	@Test
	void refundOfPaidOrderStartsAndIsListedByRefundQuery() throws Exception {
		String no = order();
		WechatServer.pay(no);

		// The full fee of 5 fen is refunded, and the order moves to REFUNDING, not REFUNDED.
		Map<String, String> refund = call("/wepay/secapi/pay/refund", no);
		assertThat(refund).containsEntry("return_code", "SUCCESS").containsEntry("result_code", "SUCCESS")
				.containsEntry("out_trade_no", no).containsEntry("refund_fee", "5");
		assertThat(refund.get("refund_id")).isNotBlank();
		assertThat(payService.orders.get(no).state).isEqualTo("REFUNDING");

		// The query lists one refund, indexed from 0, with the same refund_id that the refund call
		// returned.
		assertThat(call("/wepay/secapi/pay/refund/query", no)).containsEntry("result_code", "SUCCESS").containsEntry("refund_count", "1")
				.containsEntry("refund_id_0", refund.get("refund_id")).containsEntry("refund_status_0", "SUCCESS");
	}

	@Test
	void closedOrderIsClosedHereAndAtWechat() throws Exception {
		String no = order();
		assertThat(call("/wepay/close/order", no)).containsEntry("return_code", "SUCCESS").containsEntry("result_code", "SUCCESS");
		assertThat(payService.orders.get(no).state).isEqualTo("CLOSED");
		// Closing is checked on both sides: the local state and WeChat's trade_state for the same
		// number.
		assertThat(new WePay(APPID).queryOrder(no)).containsEntry("out_trade_no", no).containsEntry("trade_state", "CLOSED");
	}

	// ---- helpers ----

	/** The unified order of product p1 for 5 fen by OPENID; the request names the appid. */
	private Map<String, String> unified(MockHttpServletRequestBuilder request) throws Exception {
		// openid travels as a header, while product_id and total_fee are form parameters, so every
		// order placed here costs 5 fen.
		return json(request.header("openid", OPENID).param("product_id", "p1").param("total_fee", "5"));
	}

	/** A prepaid order; answers its out_trade_no. */
	private String order() throws Exception {
		return outTradeNo(unified(post(UNIFIED).param("appid", APPID)));
	}

	/** The out_trade_no that the extdata of the pay data names. */
	private static String outTradeNo(Map<String, String> pay) throws Exception {
		// extdata is a JSON string inside the JSON answer, so it is parsed a second time to read
		// out_trade_no.
		return JSON.readTree(pay.get("extdata")).get("out_trade_no").asText();
	}

	/** POSTs appid and out_trade_no to a pay route; answers WeChat Pay's answer. */
	private Map<String, String> call(String route, String no) throws Exception {
		return json(post(route).param("appid", APPID).param("out_trade_no", no));
	}

	private Map<String, String> json(MockHttpServletRequestBuilder request) throws Exception {
		String body = mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
		// Read as Map<String, String>, so every value in the answer must be a string.
		return JSON.readValue(body, new TypeReference<Map<String, String>>() {
		});
	}

	/** The fields of WeChat Pay's notice that order no is paid. */
	private static Map<String, String> paid(String no) {
		// Map.of takes at most ten pairs, so the last four fields are added by putAll; the HashMap
		// stays mutable, so callers can add more, as the refund test does.
		Map<String, String> fields = new HashMap<>(Map.of("appid", APPID, "mch_id", MCH_ID, "nonce_str", WXPayUtil.generateNonceStr(),
				"out_trade_no", no, "result_code", "SUCCESS", "return_code", "SUCCESS", "total_fee", "5", "cash_fee", "5",
				"transaction_id", "4200000000000000000000000001", "openid", OPENID));
		fields.putAll(Map.of("trade_type", "JSAPI", "bank_type", "OTHERS", "fee_type", "CNY", "time_end", "20240101120000"));
		return fields;
	}

	/** POSTs the notice XML, signed with key, to the notify URL; answers the body. */
	private String notice(String paytype, String no, Map<String, String> fields, String key) throws Exception {
		// Signed with the given key, so a wrong key still yields well-formed XML whose signature
		// fails.
		return mvc.perform(post("/wepay/notice/" + paytype + "/" + no).contentType(MediaType.TEXT_XML)
				.content(WXPayUtil.generateSignedXml(fields, key))).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
	}
}
