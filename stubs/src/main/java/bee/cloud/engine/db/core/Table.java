// Stand-in of the bee framework's table bean (the maker's framework, not served): only the members this project calls.
package bee.cloud.engine.db.core;

import bee.cloud.core.db.DBE;
import bee.cloud.core.db.RequestParam;
import bee.cloud.engine.db.annotation.TableName;
import bee.tool.Tool;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A bean of one row of its @TableName table; each field is the column of its name in snake_case.
 */
public abstract class Table extends CBase {

	/**
	 * Fills this bean from the first row that matches its non-null fields.
	 * 
	 * @return false when no row matches
	 */
	public boolean load() {
		RequestParam param = new RequestParam();
		values().forEach((column, value) -> param.put(column, value));
		param.put("pagesize", 1);
		List<? extends Table> rows = DBE.query(getClass(), param);
		if (rows.isEmpty()) {
			return false;
		}
		copy(rows.get(0));
		return true;
	}

	/**
	 * Inserts a row of the non-null fields.
	 */
	public void insert() {
		Map<String, Object> values = values();
		DBE.jdbc().update("INSERT INTO " + table() + " (" + String.join(", ", values.keySet()) + ") VALUES ("
				+ String.join(", ", values.keySet().stream().map(c -> "?").toList()) + ")", values.values().toArray());
	}

	/**
	 * Deletes the rows that match the non-null fields.
	 */
	public int delete() {
		Map<String, Object> values = values();
		List<String> where = new ArrayList<>();
		values.keySet().forEach(column -> where.add(column + " = ?"));
		return DBE.jdbc().update("DELETE FROM " + table() + (where.isEmpty() ? "" : " WHERE " + String.join(" AND ", where)),
				values.values().toArray());
	}

	/**
	 * Sets the fields from the JSON object's snake_case keys.
	 */
	public void instance(JsonNode node) {
		for (Field field : Tool.getDeclaredFields(getClass()).values()) {
			JsonNode value = node.get(Tool.toUnderlineName(field.getName()));
			if (value != null && !value.isNull()) {
				set(field, DBE.convert(value.asText(), field.getType()));
			}
		}
	}

	/**
	 * Sets every field from a bean of the same type.
	 */
	public <T extends Table> void copy(T bean) {
		for (Field field : Tool.getDeclaredFields(getClass()).values()) {
			set(field, Tool.getDeclaredField(bean, field));
		}
	}

	@Override
	protected Object getValue(String column) {
		return values().get(column);
	}

	private String table() {
		return getClass().getAnnotation(TableName.class).name();
	}

	private Map<String, Object> values() {
		Map<String, Object> values = new LinkedHashMap<>();
		Tool.getDeclaredFields(getClass()).forEach((name, field) -> {
			Object value = Tool.getDeclaredField(this, field);
			if (value != null) {
				values.put(Tool.toUnderlineName(name), value);
			}
		});
		return values;
	}

	private void set(Field field, Object value) {
		try {
			field.set(this, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
