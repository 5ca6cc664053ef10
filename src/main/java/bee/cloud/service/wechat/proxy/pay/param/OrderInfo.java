/*
 * Describes one order to be paid. UnifiedOrder copies the body, outTradeNo and fee from it, and
 * turns attach into JSON text when attach is not null.
 */
package bee.cloud.service.wechat.proxy.pay.param;

/**
 * 订单信息：商品描述、商户订单号、总金额（分）与附加数据
 */
public class OrderInfo {
	private String body;
	private String outTradeNo;
	/**
	 * In whole fen: the pay tests order 5, and WeChat reports the same 5 back as total_fee.
	 */
	private int totalFee;
	private Object attach;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public int getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(int totalFee) {
		this.totalFee = totalFee;
	}

	public Object getAttach() {
		return attach;
	}

	public void setAttach(Object attach) {
		this.attach = attach;
	}
}
