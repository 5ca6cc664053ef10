// Stand-in of the bee framework's API doc enums (the maker's framework, not served): only the members this project calls.
package bee.cloud.engine.config.sqlmap;

public class QEnum {

	public enum HttpMethod {
		GET, POST;

		/**
		 * @return the method of the name in any case, null for none
		 */
		public static HttpMethod nameOf(String name) {
			for (HttpMethod method : values()) {
				if (method.name().equalsIgnoreCase(name)) {
					return method;
				}
			}
			return null;
		}
	}

	public enum QType {
		JSON, CHARACTER
	}
}
