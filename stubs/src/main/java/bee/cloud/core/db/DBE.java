// Stand-in of the bee framework's data access (the maker's framework, not served): only the members this project calls.
package bee.cloud.core.db;

import bee.cloud.engine.db.annotation.TableName;
import bee.tool.Tool;

import java.lang.reflect.Field;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Reads beans from the table named by their @TableName; a field maps to the column of its name in
 * snake_case.
 */
public class DBE {

	/**
	 * A param that names a field (or its column) filters by equality, or by "greater than" when its
	 * value starts with '>'; pagesize limits the rows; other params are ignored.
	 */
	public static <T> List<T> query(Class<T> type, RequestParam param) {
		Map<String, Field> fields = Tool.getDeclaredFields(type);
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(type.getAnnotation(TableName.class).name());
		List<Object> args = new ArrayList<>();
		String and = " WHERE ";
		for (String key : param.keys()) {
			Field field = fields.values().stream()
					.filter(f -> f.getName().equals(key) || Tool.toUnderlineName(f.getName()).equals(key)).findFirst().orElse(null);
			String value = param.asText(key);
			if (field == null || value == null) {
				continue;
			}
			boolean greater = value.startsWith(">");
			sql.append(and).append(Tool.toUnderlineName(field.getName())).append(greater ? " > ?" : " = ?");
			args.add(convert(greater ? value.substring(1) : value, field.getType()));
			and = " AND ";
		}
		if (param.has("pagesize")) {
			sql.append(" LIMIT ?");
			args.add(Integer.valueOf(param.asText("pagesize")));
		}
		return jdbc().query(sql.toString(), (rs, row) -> {
			try {
				T bean = type.getDeclaredConstructor().newInstance();
				for (Field field : fields.values()) {
					field.set(bean, convert(rs.getObject(Tool.toUnderlineName(field.getName())), field.getType()));
				}
				return bean;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}, args.toArray());
	}

	public static JdbcTemplate jdbc() {
		return Holder.self().getBean(JdbcTemplate.class);
	}

	/**
	 * A column or param value as the field's type: numbers from text, dates from epoch millis.
	 */
	public static Object convert(Object value, Class<?> type) {
		if (value == null || type.isInstance(value)) {
			return value;
		}
		try {
			if (value instanceof Blob) {
				return ((Blob) value).getBytes(1, (int) ((Blob) value).length());
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		String text = value instanceof Date ? String.valueOf(((Date) value).getTime()) : value.toString();
		if (type == String.class) {
			return text;
		} else if (type == Integer.class || type == int.class) {
			return Integer.valueOf(text);
		} else if (type == Long.class || type == long.class) {
			return Long.valueOf(text);
		} else if (type == Double.class || type == double.class) {
			return Double.valueOf(text);
		} else if (Date.class.isAssignableFrom(type)) {
			return new Date(Long.parseLong(text));
		}
		return value;
	}
}
