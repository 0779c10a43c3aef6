/*
 * Pairs decode and encode so that text round-trips through Base64 of UTF-8. decode goes from
 * string to bytes to string, encode the reverse, and null passes straight through at every step.
 */
package com.tormevex.etool.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;

/**
 * The encoding of text content that the servers send inside their JSON replies (book chapters,
 * articles, follow-read sentences, words, exams, the xiaoxue book detail): the UTF-8 bytes of the
 * text in Base64. The data managers decode a reply's text and encode it again before caching, so
 * what they keep is always in this one form.
 */
public class TextCodec {

	/** The Base64 text as bytes; text that is not Base64 is taken as plain UTF-8 text. */
	public static byte[] decodeToBytes(String encoded) {
		if (encoded == null) {
			return null;
		}
		try {
			// DEFAULT accepts line breaks in the input, and encode writes NO_WRAP output on one
			// line; both read back the same.
			return Base64.decode(encoded, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			// A string the decoder rejects comes back as its own UTF-8 bytes, so decode returns it
			// unchanged. Plain text that happens to be valid Base64, such as "abcd", is still
			// decoded.
			return encoded.getBytes(StandardCharsets.UTF_8);
		}
	}

	/** UTF-8 bytes as text. */
	public static String bytesToText(byte[] bytes) {
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	public static String decode(String encoded) {
		return bytesToText(decodeToBytes(encoded));
	}

	public static String encode(String text) {
		if (text == null) {
			return null;
		}
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** A decoded word without surrounding blanks, in Unicode composed form. */
	public static String normalize(String text) {
		if (text == null) {
			return null;
		}
		// The trim runs first, then NFC composes, e.g., 'e' followed by a combining acute into one
		// 'é', so the same word always compares equal.
		return Normalizer.normalize(text.trim(), Normalizer.Form.NFC);
	}
}
