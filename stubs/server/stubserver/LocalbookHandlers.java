/*
 * Stand-in server handlers for the localbook packages' calls (see the README's stub server notes):
 * the Youdao translation host (line translation and example sentences, answered from the small
 * dictionary stubs/data/localbook/dict.json), the translation history upload, and the word-book
 * menus, menu words and article words of api.wordapp.example. The word look-up
 * dict.youdao.com/jsonresult is the listen group's route and is not routed here.
 */
package stubserver;

import com.tormevex.etool.util.TextCodec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocalbookHandlers {

	/** Translations sent to UpdateTranslateHandler: content, result, speakUrl, translate (speak time). */
	public static final List<Map<String, String>> TRANSLATE_UPLOADS = new ArrayList<Map<String, String>>();

	/** Word lists sent to UKeepHandler (type=wordbook), as the "values" text. */
	public static final List<String> KEPT_WORDS = new ArrayList<String>();

	private static final String FANYI = "fanyi.youdao.com";
	private static final String WORDAPP = "api.wordapp.example";

	public static void register() {
		// Line translation: {"fanyi":{"trans":...}} (the app URL-decodes trans).
		StubServer.route(FANYI, "/appapi/translate", null, request -> {
			String trans = translate(request.param("q", ""));
			if (trans == null) {
				return new LinkedHashMap<String, Object>();
			}
			Map<String, Object> fanyi = new LinkedHashMap<String, Object>();
			fanyi.put("input", request.param("q"));
			fanyi.put("trans", trans);
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("fanyi", fanyi);
			return reply;
		});
		// Example sentences of a word: {"sentences":[{"orgSent","tranSent"}]}.
		StubServer.route(FANYI, "/appapi/tran", null, request -> {
			Map<String, Object> entry = word(request.param("q", ""));
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("sentences", entry == null ? new ArrayList<Object>() : entry.get("sentences"));
			return reply;
		});
		StubServer.route("comment.example", "/appapi/api.s", "UpdateTranslateHandler", request -> {
			Map<String, String> upload = new LinkedHashMap<String, String>();
			for (String name : new String[] { "content", "result", "speakUrl", "translate" }) {
				upload.put(name, decode(request.param(name, "")));
			}
			synchronized (TRANSLATE_UPLOADS) {
				TRANSLATE_UPLOADS.add(upload);
			}
			return StubServer.ok();
		});

		StubServer.route(WORDAPP, "/appapi/api.s", "QueryWordMenusHandler", request -> {
			String type = request.param("type", "all");
			List<Object> rows = new ArrayList<Object>();
			for (Object row : (List<?>) StubServer.data("localbook/wordmenus.json")) {
				if ("all".equals(type) || type.equals(((Map<?, ?>) row).get("type"))) {
					rows.add(row);
				}
			}
			return StubServer.datas(rows);
		});
		// The word of each row is TextCodec text: the app decodes it (MenuWordsConverter).
		StubServer.route(WORDAPP, "/appapi/api.s", "QueryMenuWordsHandler", request -> {
			List<?> rows = (List<?>) ((Map<?, ?>) StubServer.data("localbook/menuwords.json")).get(request.param("code", ""));
			List<Object> encoded = new ArrayList<Object>();
			if (rows != null) {
				for (Object row : rows) {
					Map<String, Object> copy = new LinkedHashMap<String, Object>((Map<String, Object>) row);
					copy.put("word", TextCodec.encode((String) copy.get("word")));
					encoded.add(copy);
				}
			}
			return StubServer.datas(encoded);
		});
		StubServer.route(WORDAPP, "/appapi/api.s", "QueryActicleWordsHandler", request -> {
			Object rows = ((Map<?, ?>) StubServer.data("localbook/articlewords.json"))
					.get(request.param("type", "") + ":" + request.param("id", ""));
			return StubServer.datas(rows == null ? new ArrayList<Object>() : (List<?>) rows);
		});
		StubServer.route(WORDAPP, "/appapi/api.s", "UKeepHandler", request -> {
			synchronized (KEPT_WORDS) {
				KEPT_WORDS.add(decode(request.param("values", "")));
			}
			return StubServer.ok();
		});
	}

	/** The dictionary entry of a word (any case), or null. */
	private static Map<String, Object> word(String q) throws Exception {
		String key = q.trim().toLowerCase(Locale.US);
		Map<?, ?> dict = (Map<?, ?>) StubServer.data("localbook/dict.json");
		for (Object row : (List<?>) dict.get("words")) {
			if (key.equals(((Map<?, ?>) row).get("word"))) {
				return (Map<String, Object>) row;
			}
		}
		return null;
	}

	/**
	 * A known phrase (either way round), else word by word: the first meaning of each known word,
	 * unknown words kept as they are; null when no word at all is known.
	 */
	private static String translate(String q) throws Exception {
		String line = q.trim().replaceAll("[.,!?。，！？]+$", "");
		Map<?, ?> dict = (Map<?, ?>) StubServer.data("localbook/dict.json");
		for (Object row : (List<?>) dict.get("phrases")) {
			Map<?, ?> phrase = (Map<?, ?>) row;
			if (line.equalsIgnoreCase((String) phrase.get("en"))) {
				return (String) phrase.get("zh");
			}
			if (line.equals(phrase.get("zh"))) {
				return (String) phrase.get("en");
			}
		}
		StringBuilder out = new StringBuilder();
		boolean known = false;
		for (String part : line.split("\\s+")) {
			Map<String, Object> entry = word(part);
			String mean = part;
			if (entry != null) {
				known = true;
				mean = ((String) entry.get("means")).split("\n")[0].replaceFirst("^[a-z]+\\. ", "").split("；")[0];
			}
			out.append(mean);
		}
		return known ? out.toString() : null;
	}

	/** The app URL-encodes these values once more on top of the form encoding. */
	private static String decode(String value) {
		try {
			return java.net.URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
