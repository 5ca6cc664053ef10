// Stand-in of the bee framework's config (the maker's framework, not served): only the members this project calls.
package bee.cloud.config;

import bee.cloud.core.db.Holder;
import bee.tool.Tool;

import com.fasterxml.jackson.databind.JsonNode;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;

/**
 * The settings of bee.yml, as Spring reads them (so --key=value overrides them too).
 */
public class BConfig {

	public static String asText(String key) {
		Environment env = env();
		return env == null ? null : env.getProperty(key);
	}

	public static boolean asBoolean(String key, boolean value) {
		Environment env = env();
		return env == null ? value : env.getProperty(key, Boolean.class, value);
	}

	/**
	 * @return the settings under the key as a JSON object, null when there are none
	 */
	public static JsonNode getNode(String key) {
		Environment env = env();
		if (env == null) {
			return null;
		}
		return Binder.get(env).bind(key, Bindable.mapOf(String.class, Object.class))
				.map(Tool.Json::objToJsonString).map(Tool.Json::readTree).orElse(null);
	}

	private static Environment env() {
		return Holder.self() == null ? null : Holder.self().getBean(Environment.class);
	}
}
