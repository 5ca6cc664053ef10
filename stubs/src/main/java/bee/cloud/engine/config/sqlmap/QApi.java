// Stand-in of the bee framework's API docs (the maker's framework, not served): only the members this project calls.
package bee.cloud.engine.config.sqlmap;

import bee.cloud.engine.config.HttpMethods;
import bee.tool.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The documented APIs, by method and URL.
 */
public class QApi {

	private static final Map<String, QUri> QURIS = new ConcurrentHashMap<>();

	public static void putQUri(QUri quri) {
		QURIS.put(quri.method + " " + quri.url, quri);
		Log.info("API文档：{}", quri);
	}

	public static class QUri {
		private final String method;
		private final String url;
		private String title;
		private String describe;
		private final List<HttpMethods.Param> params = new ArrayList<>();

		public QUri(String method, String url) {
			this.method = method;
			this.url = url;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setDescribe(String describe) {
			this.describe = describe;
		}

		public void addParam(HttpMethods.Param param) {
			params.add(param);
		}

		@Override
		public String toString() {
			return method + " " + url + " " + title + " " + params;
		}
	}
}
