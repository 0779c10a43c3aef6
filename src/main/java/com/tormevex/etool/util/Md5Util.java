/*
 * Hashes a string with MD5 in one pass: the UTF-8 bytes go through MessageDigest, and each digest
 * byte becomes two hex digits. encode is the same call under another name.
 */
package com.tormevex.etool.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text (its UTF-8 bytes) as 32 lower-case hex digits; null for null.
 */
public class Md5Util {

	public static String md5(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(32);
			for (byte b : digest) {
				// The shift keeps a negative byte's sign, so both halves are masked to 0..15
				// first; e.g. byte 0xA5 gives 'a' then '5'.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Any failure to get the algorithm is rethrown unchecked, so callers never handle a
			// checked exception.
			throw new IllegalStateException(e);
		}
	}

	public static String encode(String text) {
		return md5(text);
	}
}
