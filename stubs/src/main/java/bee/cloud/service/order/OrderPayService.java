// Stand-in of the business module that deploys this service and hands in PayService: orders kept in memory.
package bee.cloud.service.order;

import bee.cloud.core.db.RequestParam;
import bee.cloud.service.wechat.proxy.pay.PayResult;
import bee.cloud.service.wechat.proxy.pay.PayService;
import bee.cloud.service.wechat.proxy.pay.WePay;
import bee.cloud.service.wechat.proxy.pay.param.OrderInfo;
import bee.cloud.service.wechat.proxy.pay.param.RefundParam;
import bee.tool.Tool;
import bee.tool.err.BeeException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/**
 * Orders by out_trade_no: the product, the fee, the appid and openid that paid and the state that
 * each step of WeChat Pay gives it; a step WeChat refused (result_code FAIL) leaves the state.
 */
@Service
public class OrderPayService implements PayService {

	public final Map<String, Order> orders = new ConcurrentHashMap<>();

	public static class Order {
		public String productId;
		public int totalFee;
		public String appid;
		public String openid;
		public String state = "CREATED";
	}

	/**
	 * An order of the product_id param, for the total_fee param (fen, 1 when absent); the attach
	 * tells the front end its out_trade_no.
	 */
	@Override
	public OrderInfo createOrderInfo(RequestParam param) {
		String productId = param.asText("product_id");
		if (Tool.Format.isEmpty(productId)) {
			throw new BeeException("请指定产品ID。");
		}
		Order order = new Order();
		order.productId = productId;
		order.totalFee = Math.max(1, Tool.Format.strToInt(param.asText("total_fee")));
		OrderInfo info = new OrderInfo();
		info.setBody("产品" + productId);
		info.setOutTradeNo(Tool.getUUID());
		info.setTotalFee(order.totalFee);
		info.setAttach(Map.of("product_id", productId, "out_trade_no", info.getOutTradeNo()));
		orders.put(info.getOutTradeNo(), order);
		return info;
	}

	@Override
	public void prepaidDone(PayResult payResult) {
		if (payResult.prepayId == null) {
			return;
		}
		Order order = order(payResult.orderInfo.getOutTradeNo());
		order.appid = payResult.config.getAppID();
		order.openid = payResult.openid;
		order.state = "PREPAID";
	}

	@Override
	public void paySuccess(String out_trade_no, Map<String, String> notifyMap) {
		mark(out_trade_no, notifyMap, "PAID");
	}

	@Override
	public void refundSuccess(String out_trade_no, Map<String, String> notifyMap) {
		mark(out_trade_no, notifyMap, "REFUNDED");
	}

	@Override
	public void closeOrder(String out_trade_no, Map<String, String> result) {
		mark(out_trade_no, result, "CLOSED");
	}

	/**
	 * A refund of the whole fee.
	 */
	@Override
	public RefundParam getRefundParam(String out_trade_no) {
		Order order = order(out_trade_no);
		RefundParam param = new RefundParam().setAppid(order.appid);
		return param.setOutRefundNo(Tool.getUUID()).setTotalFee(order.totalFee).setRefundFee(order.totalFee);
	}

	@Override
	public void refundDone(String out_trade_no, Map<String, String> refund) {
		mark(out_trade_no, refund, "REFUNDING");
	}

	private void mark(String out_trade_no, Map<String, String> answer, String state) {
		if (WePay.SUCCESS.equals(answer.get("result_code"))) {
			order(out_trade_no).state = state;
		}
	}

	private Order order(String out_trade_no) {
		Order order = orders.get(out_trade_no);
		if (order == null) {
			throw new BeeException("订单[%s]不存在。", out_trade_no);
		}
		return order;
	}
}
