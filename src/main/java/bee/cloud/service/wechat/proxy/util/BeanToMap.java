/*
 * Turns the declared fields of the concrete subclass into a key-sorted map of trimmed strings by
 * reflection: fieldToValues reads, checks and formats each field, and toMap copies the result into
 * a TreeMap.
 */
package bee.cloud.service.wechat.proxy.util;

import bee.cloud.core.Required;
import bee.cloud.engine.db.annotation.DateFormat;
import bee.cloud.engine.db.annotation.Ignore;
import bee.tool.Tool;
import bee.tool.string.Format;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public abstract class BeanToMap {

	public Map<String, String> toMap() {
		return toMap(true);
	}

	public Map<String, String> toMap(boolean isKeyToUnderlineName) {
		// The comparator is plain String order, so keys come out in ascending lexicographic order,
		// e.g. "appid" before "mch_id".
		Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});
		map.putAll(fieldToValues(isKeyToUnderlineName));
		return map;
	}

	private Map<String, String> fieldToValues(boolean isKeyToUnderlineName) {
		Map<String, String> values = new HashMap<>();
		Map<String, Field> fields = Tool.getDeclaredFields(getClass());
		fields.forEach((k, field) -> {
			if (field.isAnnotationPresent(Ignore.class)) {
				return;
			}
			Object value = Tool.getDeclaredField(this, field);
			// A null Required field throws NullPointerException naming the field; this check runs
			// before the empty check below.
			if (field.isAnnotationPresent(Required.class)) {
				Objects.requireNonNull(value, "属性【" + field.getName() + "】不能为空！");
			}
			// Empty values are dropped, so their keys are absent from the map rather than mapped
			// to "".
			if (Format.isEmpty(value)) {
				return;
			}
			// A Date with a DateFormat annotation is formatted with that pattern; a Date without
			// one falls through to its toString.
			if (value instanceof Date) {
				if (field.isAnnotationPresent(DateFormat.class)) {
					value = Tool.Dater.instence((Date) value).format(field.getAnnotation(DateFormat.class).value());
				}
			}
			// toMap() passes true, so keys go through Tool.toUnderlineName unless toMap(false) is
			// called.
			String name = isKeyToUnderlineName ? Tool.toUnderlineName(k) : k;
			values.put(name, value.toString().trim());
		});
		return values;
	}
}
