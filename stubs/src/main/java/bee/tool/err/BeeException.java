// Stand-in of the bee framework's exception (the maker's framework, not served): only the members this project calls.
package bee.tool.err;

public class BeeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private int code;

	public BeeException(String message) {
		super(message);
	}

	/**
	 * @param format a message with %s for each argument
	 */
	public BeeException(String format, Object... args) {
		super(String.format(format, args));
	}

	public BeeException(Throwable cause, String message) {
		super(message, cause);
	}

	public BeeException setCode(int code) {
		this.code = code;
		return this;
	}
}
