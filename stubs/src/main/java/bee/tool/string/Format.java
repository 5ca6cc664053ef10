// Stand-in of the bee framework's string tools (the maker's framework, not served): only the members this project calls.
package bee.tool.string;

public class Format {

	/**
	 * @return true for null or an empty text
	 */
	public static boolean isEmpty(Object value) {
		return value == null || value.toString().isEmpty();
	}

	/**
	 * @return true when any of the values is empty
	 */
	public static boolean isEmptys(Object... values) {
		for (Object value : values) {
			if (isEmpty(value)) {
				return true;
			}
		}
		return false;
	}

	public static boolean noEmpty(Object value) {
		return !isEmpty(value);
	}

	/**
	 * @return the number, 0 for an empty or malformed text
	 */
	public static long strToLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static int strToInt(String text) {
		return (int) strToLong(text);
	}

	public static double strToDouble(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static long objToLong(Object value) {
		return value instanceof Number ? ((Number) value).longValue() : strToLong(value == null ? null : value.toString());
	}
}
