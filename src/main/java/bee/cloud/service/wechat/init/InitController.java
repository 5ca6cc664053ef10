/*
 * A startup hook at order -2 whose go does nothing.
 */
package bee.cloud.service.wechat.init;

import bee.cloud.service.base.work.Work;
import bee.cloud.service.core.annotation.BInit;

@BInit(-2)
public class InitController implements Work.WInit {

	@Override
	public void go() {
	}
}
