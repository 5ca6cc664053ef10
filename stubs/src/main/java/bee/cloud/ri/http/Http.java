// Stand-in of the bee framework's HTTP request (the maker's framework, not served): only the members this project calls.
package bee.cloud.ri.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * One request; execute() sends it.
 */
public class Http {

	public enum Method {
		GET, POST
	}

	private final HttpClient client;
	private final HttpRequest.Builder request;
	private final Method method;
	private HttpRequest.BodyPublisher body = HttpRequest.BodyPublishers.noBody();

	Http(HttpClient client, String url, Method method) {
		this.client = client;
		this.request = HttpRequest.newBuilder(URI.create(url));
		this.method = method;
	}

	public void setHeader(String name, String value) {
		request.setHeader(name, value);
	}

	/**
	 * The body: JSON text, sent as UTF-8.
	 */
	public void setJsonStrParams(String json) {
		body = HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8);
	}

	public void setMultipart(Multipart multipart) {
		request.setHeader("Content-Type", "multipart/form-data; boundary=" + Multipart.BOUNDARY);
		body = HttpRequest.BodyPublishers.ofByteArray(multipart.toBytes());
	}

	public Response execute() {
		try {
			HttpResponse<String> response = client.send(request.method(method.name(), body).build(),
					HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			return new Response(response.body());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
	}

	public static class Response {
		private final String body;

		Response(String body) {
			this.body = body;
		}

		@Override
		public String toString() {
			return body;
		}
	}

	/**
	 * A multipart/form-data body of one file.
	 */
	public static class Multipart {
		static final String BOUNDARY = "bee-multipart-boundary";
		private final String name;
		private final String filename;
		private final byte[] data;

		public Multipart(String name, String filename, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.data = data;
		}

		byte[] toBytes() {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.writeBytes(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + filename
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.writeBytes(data);
			out.writeBytes(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
			return out.toByteArray();
		}
	}
}
