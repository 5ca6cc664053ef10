// Stand-in of the bee framework's log (the maker's framework, not served): only the members this project calls, over SLF4J.
package bee.tool.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static log; a message takes {} arguments, and a trailing Throwable is logged with its trace.
 */
public class Log {

	private static final Logger LOG = LoggerFactory.getLogger("bee");

	public static void info(Object msg, Object... args) {
		LOG.info(String.valueOf(msg), args);
	}

	public static void warn(Object msg, Object... args) {
		LOG.warn(String.valueOf(msg), args);
	}

	public static void debug(Object msg, Object... args) {
		LOG.debug(String.valueOf(msg), args);
	}

	public static void error(Object msg, Object... args) {
		if (msg instanceof Throwable) {
			LOG.error(String.valueOf(((Throwable) msg).getMessage()), (Throwable) msg);
		} else {
			LOG.error(String.valueOf(msg), args);
		}
	}
}
