/*
 * Checks the GET handshake of /entrance. A correctly signed query gets echostr back, both for each
 * name of the account and on the route without one. A changed timestamp is answered with a failure
 * text, and a missing signature throws.
 */
package bee.cloud.service.wechat.controller;

import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import bee.cloud.service.wechat.WechatTest;
import bee.tool.err.BeeException;

import org.junit.jupiter.api.Test;

/**
 * WeChat's server URL check.
 */
class EntranceCheckTest extends WechatTest {

	@Test
	void rightSignatureEchoesEchostrForAnyNameOfTheAccount() throws Exception {
		for (String account : new String[] { ACCOUNT, APPID, ORIGINALID }) {
			mvc.perform(get("/entrance/" + account + "?" + signed("1700000000", "n1") + "&echostr=e1"))
					.andExpect(content().string("e1"));
		}
		mvc.perform(get("/entrance?" + signed("1700000001", "n2") + "&echostr=e2")).andExpect(content().string("e2"));
	}

	@Test
	void wrongSignatureIsRefused() throws Exception {
		// Only the timestamp changes after signing, so the sorted string and its SHA1 no longer
		// match.
		String query = signed("1700000000", "n1").replace("timestamp=1700000000", "timestamp=1700000009");
		mvc.perform(get("/entrance/demo?" + query + "&echostr=e1")).andExpect(content().string("签名[e1]校验失败。"));
	}

	@Test
	void missingParameterIsRefused() throws Exception {
		// Here the failure surfaces as an exception, not as text in the response as in the
		// mismatch case.
		assertThatThrownBy(() -> mvc.perform(get("/entrance/demo?timestamp=1&nonce=n&echostr=e")))
				.hasRootCauseInstanceOf(BeeException.class).hasRootCauseMessage("非法访问，校验签名参数为空");
	}
}
