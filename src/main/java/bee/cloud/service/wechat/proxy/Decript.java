/*
 * Computes the value that a WeChat push signature is compared with: call sort, then SHA1 on its
 * result. For example, sort("b", "a", "c") gives "abc", and SHA1 hashes its UTF-8 bytes into 40
 * hex characters.
 */
package bee.cloud.service.wechat.proxy;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * 微信服务器地址校验：token、timestamp、nonce 按字典序排序拼接后做SHA1
 */
public class Decript {

	/**
	 * The three strings sorted and joined.
	 */
	public static String sort(String token, String timestamp, String nonce) {
		String[] strs = { token, timestamp, nonce };
		// Arrays.sort throws NullPointerException if any of the three is null, so missing
		// parameters must be caught before this call.
		Arrays.sort(strs);
		return String.join("", strs);
	}

	/**
	 * SHA1 as lower-case hex.
	 */
	public static String SHA1(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x writes every byte, negative ones included, as exactly two digits, so the
				// hex is always 40 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-1, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
