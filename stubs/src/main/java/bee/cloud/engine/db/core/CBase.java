// Stand-in of the bee framework's row access (the maker's framework, not served): only the members this project calls.
package bee.cloud.engine.db.core;

import bee.tool.string.Format;

/**
 * One row, read by column name.
 */
public abstract class CBase {

	protected abstract Object getValue(String column);

	public long getValueByLong(String column) {
		return Format.objToLong(getValue(column));
	}

	public String getValueByString(String column) {
		Object value = getValue(column);
		return value == null ? null : value.toString();
	}

	public int getValueByInt(String column) {
		return (int) getValueByLong(column);
	}
}
