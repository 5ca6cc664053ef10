// Stand-in of the bee framework's request params (the maker's framework, not served): only the members this project calls.
package bee.cloud.core.db;

import bee.tool.Tool;

import com.fasterxml.jackson.databind.JsonNode;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.web.servlet.HandlerMapping;
import org.w3c.dom.Node;

/**
 * A request's params: query and form fields, then the fields of a JSON body or the child elements
 * of an XML body. Also its headers, cookies and path variables.
 */
public class RequestParam {

	public final Header header = new Header();

	public final Uri uri = new Uri();

	private final Map<String, Object> values = new LinkedHashMap<>();

	private final Map<String, String> cookies = new LinkedHashMap<>();

	public RequestParam() {
	}

	/**
	 * The params of a request; see Bee.Resreq.getRequestParam().
	 */
	@SuppressWarnings("unchecked")
	public RequestParam(HttpServletRequest request) {
		header.method = request.getMethod();
		Collections.list(request.getHeaderNames()).forEach(name -> header.put(name, request.getHeader(name)));
		if (request.getCookies() != null) {
			for (Cookie cookie : request.getCookies()) {
				cookies.put(cookie.getName(), cookie.getValue());
			}
		}
		Object vars = request.getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE);
		if (vars != null) {
			uri.vars.putAll((Map<String, String>) vars);
		}
		request.getParameterMap().forEach((key, value) -> values.put(key, value[0]));
		try {
			readBody(new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void readBody(String body) {
		if (body.startsWith("{")) {
			readJson(Tool.Json.readTree(body));
		} else if (body.startsWith("<")) {
			try {
				Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
				for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						values.put(node.getNodeName(), node.getTextContent());
					}
				}
			} catch (Exception e) {
				throw new IllegalArgumentException("XML body: " + e.getMessage(), e);
			}
		}
	}

	private void readJson(JsonNode json) {
		if (json != null) {
			json.fields().forEachRemaining(e -> values.put(e.getKey(), e.getValue().isValueNode() ? e.getValue().asText() : e.getValue()));
		}
	}

	public RequestParam put(String key, Object value) {
		values.put(key, value);
		return this;
	}

	public boolean has(String key) {
		return values.containsKey(key);
	}

	/**
	 * @return the value as text, an object as its JSON text, null when absent
	 */
	public String asText(String key) {
		Object value = values.get(key);
		if (value == null || value instanceof String) {
			return (String) value;
		}
		return value instanceof JsonNode ? value.toString() : Tool.Json.objToJsonString(value);
	}

	public Set<String> keys() {
		return values.keySet();
	}

	public Map<String, String> toMap() {
		Map<String, String> map = new LinkedHashMap<>();
		values.keySet().forEach(key -> map.put(key, asText(key)));
		return map;
	}

	/**
	 * @return the params of an object value, or of a value that is an object's JSON text; null
	 *         when there is none
	 */
	public RequestParam getChildren(String key) {
		JsonNode json = Tool.Json.readTree(asText(key));
		if (json == null || !json.isObject()) {
			return null;
		}
		RequestParam children = new RequestParam();
		children.readJson(json);
		return children;
	}

	public String getCookie(String name) {
		return cookies.get(name);
	}

	public String getHeader(String name) {
		return header.get(name);
	}

	@Override
	public String toString() {
		return Tool.Json.objToJsonString(toMap());
	}

	/**
	 * Request headers, names in any case.
	 */
	public static class Header {
		private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		private String method;

		public String get(String name) {
			return headers.get(name);
		}

		public void put(String name, String value) {
			headers.put(name, value);
		}

		public String getMethod() {
			return method;
		}

		public String getReferer() {
			return headers.get("referer");
		}

		/**
		 * @return the host of the referer, null without one
		 */
		public String getRefererDomain() {
			String referer = getReferer();
			return referer == null ? null : java.net.URI.create(referer).getHost();
		}

		@Override
		public String toString() {
			return headers.toString();
		}
	}

	/**
	 * The path variables of the request's mapping.
	 */
	public static class Uri {
		private final Map<String, String> vars = new LinkedHashMap<>();

		public String get(String name) {
			return vars.get(name);
		}
	}
}
