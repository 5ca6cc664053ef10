// Stand-in of the bee framework's HTTP client (the maker's framework, not served): only the members this project calls.
package bee.cloud.ri.http;

import java.net.http.HttpClient;

public class HttpClientImpl {

	private final HttpClient client = HttpClient.newHttpClient();

	public static HttpClientImpl createClient() {
		return new HttpClientImpl();
	}

	public Http createHttp(String url, Http.Method method) {
		return new Http(client, url, method);
	}
}
