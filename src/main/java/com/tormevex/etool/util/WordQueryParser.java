/*
 * Turns a buffered HTTP reply into a WordQuery. ResponseParser gives the JSON object, and lines()
 * joins an array into the meaning. The spellings are wrapped in their 英/美 labels, and the entry is
 * stamped with the current time. The one-argument parse hands back the raw object for callers that
 * read other fields themselves.
 */
package com.tormevex.etool.util;

import com.tormevex.etool.common.BufferedHttpResponse;
import com.tormevex.etool.common.ResponseParser;
import com.tormevex.etool.listen.WordQuery;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the JSON replies of the dictionary and of the update check.
 * <p>
 * A dictionary reply is in the Youdao data format: {"query":word, "translation":[...],
 * "basic":{"phonetic", "uk-phonetic", "us-phonetic", "explains":[...]}}. The word's meaning is
 * the lines of basic.explains (else of translation); its spellings are "英[uk]" and "美[us]" (the
 * British one falls back to "phonetic"), or "" when the reply has none.
 */
public class WordQueryParser {

	/** The reply's JSON object, or null when the body is not one. */
	public static JSONObject parse(BufferedHttpResponse response) {
		return ResponseParser.parseJson(response);
	}

	/** The dictionary entry of word, or null when the reply has no meaning for it. */
	public static WordQuery parse(BufferedHttpResponse response, String word) {
		JSONObject json = parse(response);
		if (json == null) {
			return null;
		}
		JSONObject basic = json.optJSONObject("basic");
		String mean = null;
		if (basic != null) {
			mean = lines(basic.optJSONArray("explains"));
		}
		// translation is used only when basic or its explains is absent, or when explains yields
		// no non-empty line.
		if (mean == null) {
			mean = lines(json.optJSONArray("translation"));
		}
		// Without a meaning from either array there is no entry, even when phonetics are present.
		if (mean == null) {
			return null;
		}
		WordQuery query = new WordQuery();
		String queried = json.optString("query", "");
		// The reply's own query wins; the asked word is kept only when the reply's is missing or
		// empty.
		query.setWord(queried.length() > 0 ? queried : word);
		query.setMean(mean);
		String uk = "";
		String us = "";
		if (basic != null) {
			uk = basic.optString("uk-phonetic", "");
			// Example: basic holding only "phonetic":"x" gives spell "英[x]" and usSpell "". The US
			// spelling has no such fallback.
			if (uk.length() == 0) {
				uk = basic.optString("phonetic", "");
			}
			us = basic.optString("us-phonetic", "");
		}
		query.setSpell(uk.length() == 0 ? "" : "英[" + uk + "]");
		query.setUsSpell(us.length() == 0 ? "" : "美[" + us + "]");
		// Stamped at parse time, so a cached entry can tell when it was looked up.
		query.setQueryTime(System.currentTimeMillis());
		return query;
	}

	/**
	 * Joins the non-empty entries with '\n', skipping blanks so no empty lines remain: ["n. dog",
	 * "", "v. follow"] gives "n. dog\nv. follow". A null array, an empty one or one that is all
	 * blank gives null.
	 */
	private static String lines(JSONArray array) {
		if (array == null || array.length() == 0) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < array.length(); i++) {
			String line = array.optString(i, "");
			if (line.length() == 0) {
				continue;
			}
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(line);
		}
		return text.length() == 0 ? null : text.toString();
	}
}
