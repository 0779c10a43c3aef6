/*
 * Stand-in server handlers for the listen packages' calls (see the README's stub server notes):
 * listening articles and their audio (listen-api.example, listen.example), the dictionary
 * (dict.youdao.com), radio stations and their streams (radio-api.example), and the tingge and
 * tingshu (audiobook) handlers of api.example. Data: stubs/data/listen, radio, tingshu.
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ListenHandlers {

	/** What the app posted to UKeepHandler: type (listen_favor, listen_download), then the values. */
	public static final List<String[]> KEPT = Collections.synchronizedList(new ArrayList<String[]>());

	/** Likes sent through FavListenHandler, by article id: the article's detail counts them in favCounts. */
	public static final Map<String, Integer> LIKES = new java.util.concurrent.ConcurrentHashMap<String, Integer>();

	/** Page size of the audiobook keyword search. */
	static final int PAGE_SIZE = 5;

	private static final String LISTEN = "listen-api.example";
	private static final String RADIO = "radio-api.example";
	private static final String API = "api.example";

	public static void register() throws java.io.IOException {
		// listening articles
		StubServer.route(LISTEN, "/appapi/api.s", "QueryDetailListenActicleHandler", request -> {
			Map<String, Object> article = byId(rows("listen/articles.json"), request.param("id"));
			if (article != null) {
				article.put("favCounts", ((Number) article.get("favCounts")).intValue() + LIKES.getOrDefault(request.param("id"), 0));
			}
			return article == null ? StubServer.fail(404, "no such article") : StubServer.ok("data", article);
		});
		StubServer.route(LISTEN, "/appapi/api.s", "FavListenHandler", request -> {
			if (byId(rows("listen/articles.json"), request.param("id")) == null) {
				return StubServer.fail(404, "no such article");
			}
			LIKES.merge(request.param("id"), 1, Integer::sum);
			return StubServer.ok();
		});
		// the articles whose title holds the keyword (the app URL-encodes it once more)
		StubServer.route(LISTEN, "/appapi/api.s", "QueryListenActicleByKeywordHandler", request -> {
			String k = URLDecoder.decode(request.param("k", ""), "UTF-8").trim().toLowerCase();
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : rows("listen/articles.json")) {
				if (!k.isEmpty() && String.valueOf(row.get("title")).toLowerCase().contains(k)) {
					found.add(row);
				}
			}
			return StubServer.datas(found);
		});
		StubServer.route(LISTEN, "/appapi/api.s", "QueryListenActicleHandler", request -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			String menuName = null;
			for (Map<String, Object> row : rows("listen/articles.json")) {
				if (sameId(row.get("menuId"), request.param("menuId"))) {
					found.add(row);
					menuName = (String) row.get("menuName");
				}
			}
			Map<String, Object> menu = new LinkedHashMap<String, Object>();
			menu.put("id", Long.valueOf(request.param("menuId", "0")));
			menu.put("menuName", menuName);
			Map<String, Object> reply = StubServer.datas(found);
			reply.put("data", menu);
			return reply;
		});
		// listening categories: items in category order, an item's code is its album id or a category name
		StubServer.route(LISTEN, "/appapi/api.s", "QueryListenCategoryIndexHandler",
				request -> StubServer.datas(rows("listen/categories.json")));
		// albums (their articles are those of QueryListenActicleHandler's menuId): all of them, those of
		// a category (URL-encoded once more by the app), or a player theme's album with its articles
		StubServer.route(LISTEN, "/appapi/api.s", "QueryListenMenuIndexHandler",
				request -> StubServer.datas(rows("listen/menus.json")));
		StubServer.route(LISTEN, "/appapi/api.s", "QueryListenMenuHandler", request -> {
			String category = URLDecoder.decode(request.param("category", ""), "UTF-8");
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : rows("listen/menus.json")) {
				if (category.equals(row.get("category"))) {
					found.add(row);
				}
			}
			return StubServer.datas(found);
		});
		StubServer.route(LISTEN, "/appapi/api.s", "QueryListenThemeHandler", request -> {
			for (Map<String, Object> menu : rows("listen/menus.json")) {
				if (sameId(menu.get("theme"), request.param("theme"))) {
					List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> row : rows("listen/articles.json")) {
						if (sameId(row.get("menuId"), String.valueOf(((Number) menu.get("id")).longValue()))) {
							articles.add(row);
						}
					}
					menu.put("listenActicles", articles);
					return StubServer.ok("data", menu);
				}
			}
			return StubServer.ok("data", null);
		});
		StubServer.route(LISTEN, "/appapi/api.s", "UKeepHandler", request -> {
			// the app URL-encodes the id list once more before posting it
			KEPT.add(new String[] { request.param("type"), URLDecoder.decode(request.param("values", ""), "UTF-8") });
			return StubServer.ok();
		});
		for (Map<String, Object> row : rows("listen/articles.json")) {
			String mp3 = (String) row.get("mp3path");
			if (!mp3.contains("missing")) {
				// every article shares one short (silent) recording
				StubServer.route("listen.example", mp3.substring("http://listen.example".length()), null,
						request -> Files.readAllBytes(StubServer.dataFile("listen/silence.mp3").toPath()));
			}
		}

		// the dictionary, in the Youdao reply form; a word it does not know gets an empty reply
		StubServer.route("dict.youdao.com", "/jsonresult", null, request -> {
			Object entry = ((Map<?, ?>) StubServer.data("listen/dict.json"))
					.get(request.param("q", "").trim().toLowerCase());
			return entry != null ? entry : new LinkedHashMap<String, Object>();
		});
		StubServer.route("dict.youdao.com", "/dictvoice", null,
				request -> Files.readAllBytes(StubServer.dataFile("listen/silence.mp3").toPath()));

		// radio stations; a stream whose URL says "offline" is not served
		StubServer.route(RADIO, "/api/api.s", "QueryDetailRadioHandler", request -> {
			Map<String, Object> radio = byId(rows("radio/stations.json"), request.param("id"));
			return radio == null ? StubServer.fail(404, "no such station") : StubServer.ok("data", radio);
		});
		StubServer.route(RADIO, "/api/api.s", "QueryTinggeRadioMallHandler",
				request -> StubServer.datas(rows("radio/stations.json")));
		StubServer.route(RADIO, "/api/api.s", "QueryTingliRadioMallHandler",
				request -> StubServer.datas(rows("radio/stations.json")));
		StubServer.route(RADIO, "/api/api.s", "QueryRadioIndexHandler",
				request -> StubServer.datas(rows("radio/stations.json")));
		StubServer.route(RADIO, "/api/api.s", "QueryRadioMallHandler", request -> {
			Map<String, Object> reply = StubServer.datas(rows("radio/stations.json"));
			reply.put("tops", rows("radio/categories.json"));
			return reply;
		});
		StubServer.route(RADIO, "/api/api.s", "QueryRadioByMenuHandler", request -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : rows("radio/stations.json")) {
				if (String.valueOf(row.get("category")).equals(request.param("code"))) {
					found.add(row);
				}
			}
			return StubServer.datas(found);
		});
		StubServer.route(RADIO, "/api/api.s", "QueryRadioCategoryIndexHandler",
				request -> StubServer.datas(rows("radio/categories.json")));
		StubServer.route(RADIO, "/api/api.s", "QueryRadioTopicHandler",
				request -> StubServer.datas(rows("radio/topics.json")));
		for (Map<String, Object> row : rows("radio/stations.json")) {
			String url = (String) row.get("playUrl");
			if (!url.contains("offline")) {
				StubServer.route(RADIO, url.substring("http://radio-api.example".length()), null,
						request -> Files.readAllBytes(StubServer.dataFile("listen/silence.mp3").toPath()));
			}
		}

		// listening course sections, each with its articles
		StubServer.route(API, "/api/api.s", "QueryTingliListenCourseIndexHandler",
				request -> StubServer.datas(rows("listen/courses.json")));

		// tingge feeds
		StubServer.route(API, "/api/api.s", "QueryTinggeDailyIndexHandler",
				request -> StubServer.datas(rows("tingshu/tingge_index.json")));
		StubServer.route(API, "/api/api.s", "QueryTinggeCategoryIndexHandler",
				request -> StubServer.datas(rows("tingshu/tingge_category.json")));

		// audiobooks (tingshu)
		StubServer.route(API, "/api/api.s", "QueryTingShuNewIndexHandler", request -> {
			Object menus = ((Map<?, ?>) StubServer.data("tingshu/index.json")).get(request.param("code", "topindex"));
			return StubServer.datas(menus == null ? new ArrayList<Object>() : (List<?>) menus);
		});
		StubServer.route(API, "/api/api.s", "QueryTingShuHotwordHandler",
				request -> StubServer.datas(rows("tingshu/hotwords.json")));
		StubServer.route(API, "/api/api.s", "QueryTingShuByTypesHandler", request -> {
			List<String> types = java.util.Arrays.asList(request.param("types", "").split(","));
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : rows("tingshu/books.json")) {
				if (types.contains(String.valueOf(row.get("typeName")))) {
					found.add(collection(row));
				}
			}
			return StubServer.datas(found);
		});
		// the books of one category, named by its type name as in QueryTingShuByTypesHandler
		StubServer.route(API, "/api/api.s", "QueryTingShuByCategoryIndexHandler", request -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : rows("tingshu/books.json")) {
				if (String.valueOf(row.get("typeName")).equals(request.param("code"))) {
					found.add(row);
				}
			}
			return StubServer.datas(found);
		});
		StubServer.route(API, "/api/api.s", "QueryTingShuByKeywordHandler", request -> {
			String k = request.param("k", "").trim().toLowerCase();
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : rows("tingshu/books.json")) {
				String text = (row.get("title") + " " + row.get("subtitle")).toLowerCase();
				if (!k.isEmpty() && text.contains(k)) {
					found.add(collection(row));
				}
			}
			int page = Integer.parseInt(request.param("page", "0"));
			int from = Math.min(found.size(), page * PAGE_SIZE);
			return StubServer.datas(found.subList(from, Math.min(found.size(), from + PAGE_SIZE)));
		});
	}

	/**
	 * An audiobook as the lists that open it through LinkRouter.openArticle (type rows, search)
	 * need it: a collection ("menu") whose target is its id; the cover grids open type "tingshu".
	 */
	private static Map<String, Object> collection(Map<String, Object> book) {
		book.put("type", "menu");
		book.put("target", String.valueOf(((Number) book.get("id")).longValue()));
		return book;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> rows(String file) throws java.io.IOException {
		return (List<Map<String, Object>>) StubServer.data(file);
	}

	private static Map<String, Object> byId(List<Map<String, Object>> rows, String id) {
		for (Map<String, Object> row : rows) {
			if (sameId(row.get("id"), id)) {
				return row;
			}
		}
		return null;
	}

	private static boolean sameId(Object value, String id) {
		try {
			return value != null && id != null && ((Number) value).longValue() == Long.parseLong(id.trim());
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
