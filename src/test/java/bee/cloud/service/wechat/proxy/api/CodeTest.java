package bee.cloud.service.wechat.proxy.api;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

/**
 * The text of a WeChat error code.
 */
class CodeTest {

	@Test
	void knownCodesHaveTheirTextAndUnknownOnesTheFallback() {
		assertThat(Code.getInfo(45009)).isEqualTo("接口调用超过限制");
		assertThat(Code.getInfo(12345)).isEqualTo("未知信息");
	}
}
