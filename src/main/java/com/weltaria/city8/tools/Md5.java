/*
 * Hashes text with MD5 and writes each digest byte as two hex digits, e.g. byte -1 becomes ff
 * through b & 0xff, so the result is always 32 characters. A missing MD5 algorithm becomes an
 * IllegalStateException.
 */
package com.weltaria.city8.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {
	/** Lower-case hex MD5 of the text's UTF-8 bytes. */
	public static String MD5Encode(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
