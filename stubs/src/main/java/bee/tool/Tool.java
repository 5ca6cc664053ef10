// Stand-in of the bee framework's tools (the maker's framework, not served): only the members this project calls.
package bee.tool;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Tool {

	/**
	 * @return a random UUID without dashes
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * @return the instance fields of the class and its superclasses by name, accessible
	 */
	public static Map<String, Field> getDeclaredFields(Class<?> type) {
		List<Class<?>> types = new ArrayList<>();
		for (Class<?> t = type; t != null && t != Object.class; t = t.getSuperclass()) {
			types.add(t);
		}
		Collections.reverse(types);
		Map<String, Field> fields = new LinkedHashMap<>();
		for (Class<?> t : types) {
			for (Field field : t.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
					field.setAccessible(true);
					fields.put(field.getName(), field);
				}
			}
		}
		return fields;
	}

	public static Object getDeclaredField(Object bean, Field field) {
		try {
			field.setAccessible(true);
			return field.get(bean);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * outTradeNo → out_trade_no
	 */
	public static String toUnderlineName(String name) {
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			if (Character.isUpperCase(c)) {
				if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '_') {
					sb.append('_');
				}
				sb.append(Character.toLowerCase(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static class Log extends bee.tool.log.Log {
	}

	public static class Format extends bee.tool.string.Format {
	}

	public static class Json {
		private static final ObjectMapper MAPPER = new ObjectMapper();

		/**
		 * @return the parsed JSON, null when the text is empty or not JSON
		 */
		public static JsonNode readTree(String text) {
			try {
				return text == null ? null : MAPPER.readTree(text);
			} catch (JsonProcessingException e) {
				return null;
			}
		}

		public static String asText(JsonNode node) {
			return node == null || node.isNull() ? null : node.asText();
		}

		public static int asInt(JsonNode node) {
			return node == null ? 0 : node.asInt();
		}

		public static String objToJsonString(Object value) {
			try {
				return MAPPER.writeValueAsString(value);
			} catch (JsonProcessingException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	public static class Value {
		/**
		 * @return the first value that is not empty, null when all are
		 */
		public static String toSingle(String... values) {
			for (String value : values) {
				if (Format.noEmpty(value)) {
					return value;
				}
			}
			return null;
		}
	}

	public static class Dater {
		private final Date date;

		private Dater(Date date) {
			this.date = date;
		}

		public static Dater instence(Date date) {
			return new Dater(date);
		}

		public String format(String pattern) {
			return new SimpleDateFormat(pattern).format(date);
		}
	}
}
