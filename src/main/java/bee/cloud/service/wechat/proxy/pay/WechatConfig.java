/*
 * Adapts a Serviceno to the SDK's WXPayConfig. The app id, merchant id and pay key come straight
 * from it, and the certificate bytes are wrapped in a new stream on each call.
 */
package bee.cloud.service.wechat.proxy.pay;

import bee.cloud.service.wechat.bean.Serviceno;

import com.github.wxpay.sdk.WXPayConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class WechatConfig implements WXPayConfig {
	private Serviceno sno;

	public WechatConfig(Serviceno sno) {
		this.sno = sno;
	}

	@Override
	public String getAppID() {
		return sno.getAppid();
	}

	@Override
	public String getMchID() {
		return sno.getMchId();
	}

	@Override
	public String getKey() {
		return sno.getPaykey();
	}

	public InputStream getCertStream() {
		// A missing certificate yields null rather than an empty stream.
		if (sno.getCert() == null)
			return null;
		return new ByteArrayInputStream(sno.getCert());
	}

	public int getHttpConnectTimeoutMs() {
		return 20000;
	}

	public int getHttpReadTimeoutMs() {
		return 10000;
	}

}
