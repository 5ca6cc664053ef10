// Stand-in of the bee framework's API doc params (the maker's framework, not served): only the members this project calls.
package bee.cloud.engine.config;

import bee.cloud.engine.config.sqlmap.QEnum;

public class HttpMethods {

	/**
	 * One documented param of an API.
	 */
	public static class Param {
		public final String name;
		public final QEnum.QType type;
		public String title;
		public int length;
		public String describe;
		public boolean required;

		public Param(String name, QEnum.QType type) {
			this.name = name;
			this.type = type;
		}

		@Override
		public String toString() {
			return name + "(" + type + (required ? ", required" : "") + ")";
		}
	}
}
