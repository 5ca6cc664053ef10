// Stand-in of the bee framework's business context (the maker's framework, not served): only the members this project calls.
package bee.cloud.core.db;

import bee.cloud.core.Bee;

public class BusinessManage {

	private static final BusinessManage INST = new BusinessManage();

	public static BusinessManage inst() {
		return INST;
	}

	public RequestParam getRequestParam() {
		return Bee.getRequestParam();
	}
}
