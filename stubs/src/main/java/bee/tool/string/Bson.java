// Stand-in of the bee framework's JSON reader (the maker's framework, not served): only the members this project calls.
package bee.tool.string;

import bee.tool.Tool;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads values of a JSON text by dotted path, such as "data.openid".
 */
public class Bson {

	private final JsonNode json;

	private Bson(JsonNode json) {
		this.json = json;
	}

	public static Bson init(String text) {
		return new Bson(Tool.Json.readTree(text));
	}

	/**
	 * @return the value's text (an object's JSON text), null when absent
	 */
	public String toText(String path) {
		JsonNode node = node(path);
		return node == null || node.isNull() ? null : node.isValueNode() ? node.asText() : node.toString();
	}

	/**
	 * @return the texts of an array, empty when absent
	 */
	public String[] toArray(String path) {
		List<String> list = new ArrayList<>();
		JsonNode node = node(path);
		if (node != null && node.isArray()) {
			node.forEach(item -> list.add(item.isValueNode() ? item.asText() : item.toString()));
		}
		return list.toArray(new String[0]);
	}

	private JsonNode node(String path) {
		JsonNode node = json;
		for (String name : path.split("\\.")) {
			node = node == null ? null : node.get(name);
		}
		return node;
	}
}
