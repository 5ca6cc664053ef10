/*
 * Calls the data API proxy and checks that it relays WeChat's answers. It covers user/get under an
 * account and under /single, the next_openid paging option sent as the data parameter, and a
 * custom message posted as data and then found among those WechatServer recorded.
 */
package bee.cloud.service.wechat.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.everyItem;
import static org.hamcrest.Matchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import bee.cloud.service.wechat.WechatTest;
import bee.cloud.stub.WechatServer;

import org.junit.jupiter.api.Test;

/**
 * The WeChat data API proxy under /wdata/{account}, and under /single/wdata for the configured account.
 */
class WechatDataTest extends WechatTest {

	/** The followers of stubs/server/followers.txt. */
	static final String F1 = "oDemoFollower000000000000001", F2 = "oDemoFollower000000000000002", F3 = "oDemoFollower000000000000003";

	private static String text(String content) {
		// Content is placed between quotes as given, so callers pass text with no quote or
		// backslash.
		return "{\"touser\":\"" + F1 + "\",\"msgtype\":\"text\",\"text\":{\"content\":\"" + content + "\"}}";
	}

	@Test
	void userGetAnswersTheFollowersInfo() throws Exception {
		// contains checks order too: all three followers come back in that order, and each has
		// subscribe 1.
		mvc.perform(get("/wdata/" + ACCOUNT + "/user/get")).andExpect(jsonPath("$.code").value(0))
				.andExpect(jsonPath("$.data.user_info_list[*].openid").value(contains(F1, F2, F3)))
				.andExpect(jsonPath("$.data.user_info_list[*].subscribe").value(everyItem(is(1))));
	}

	@Test
	void singleAccountRouteServesTheConfiguredAccount() throws Exception {
		mvc.perform(get("/single/wdata/user/get")).andExpect(jsonPath("$.data.user_info_list[*].openid").value(contains(F1, F2, F3)));
	}

	@Test
	void userGetHonoursNextOpenid() throws Exception {
		// Passing F1 as next_openid starts the list after F1, which leaves F2 and F3.
		mvc.perform(get("/wdata/" + ACCOUNT + "/user/get").param("data", "{\"next_openid\":\"" + F1 + "\"}"))
				.andExpect(jsonPath("$.data.user_info_list[*].openid").value(contains(F2, F3)));
	}

	@Test
	void customSendPostsData() throws Exception {
		String data = text("表单");
		mvc.perform(post("/wdata/" + ACCOUNT + "/message/custom/send").param("data", data))
				.andExpect(jsonPath("$.data.errcode").value(0));
		// WeChat must have received exactly the text sent as the data parameter.
		assertThat(WechatServer.sentMessages()).contains(data);
	}
}
