/*
 * Helpers that turn a BufferedHttpResponse into a String or a JSONObject.
 */
package com.tormevex.etool.common;

import org.json.JSONObject;

/**
 * Reads a reply's body as text or as a JSON object.
 */
public class ResponseParser {

	public static String toText(BufferedHttpResponse response) {
		// A null response gives null rather than throwing.
		return response == null ? null : response.getText();
	}

	/** The body as a JSON object, or null when it is not one. */
	public static JSONObject parseJson(BufferedHttpResponse response) {
		try {
			// Null text, a JSON array and malformed text all throw here and end as null.
			return new JSONObject(toText(response));
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONObject parse(BufferedHttpResponse response) {
		return parseJson(response);
	}
}
