/*
 * A startup hook at order 10 whose go runs the service-account, API and reply-message setup steps
 * in turn, each with an empty body.
 */
package bee.cloud.service.wechat.init;

import bee.cloud.service.base.work.Work;
import bee.cloud.service.core.annotation.BInit;

/**
 * 微信客户端相关初始化<br>
 * 以下函数写入自己代码
 *
 */
@BInit(10)
public class InitClient implements Work.WInit {

	@Override
	public void go() {
		init();
	}

	private void init() {
		initServiceno();

		initWeapi();

		initReplyMsg();
	}

	private void initReplyMsg() {
	}

	private void initServiceno() {
	}

	private void initWeapi() {
	}
}
