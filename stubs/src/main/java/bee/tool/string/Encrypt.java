// Stand-in of the bee framework's encoding (the maker's framework, not served): only the members this project calls.
package bee.tool.string;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Encrypt {

	/**
	 * @return the text encoded for a cookie value (URL-safe Base64 of its UTF-8 bytes)
	 */
	public static String encodeEx(String text) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
