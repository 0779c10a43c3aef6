/*
 * Stand-in server handlers for the book packages' calls (see the README's stub server notes):
 * the book reader host (books, chapters, store, search) and the baike articles on api.example.
 * Chapter texts are kept plain in stubs/data/book/chapters.json and sent in TextCodec form
 * (Base64 of UTF-8), as the app expects.
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BookHandlers {

	static final String BOOK_HOST = "api.bookreader.example";
	static final String BOOK_PATH = "/service/api.s";
	static final String BAIKE_HOST = "api.example";
	static final String BAIKE_PATH = "/appapi/api.s";
	static final int PAGE_SIZE = 10;

	/** The chapter ids asked for, in order (the reader's and the offline download's requests). */
	public static final List<String> CHAPTER_REQUESTS = new ArrayList<String>();

	public static void register() {
		CHAPTER_REQUESTS.clear();
		book("QuerySimpleDetailBookHandler", request -> {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("datas", byId(list("book/books.json"), "id", request.param("id")));
			return map;
		});
		book("QueryEncriptDetailBookChapterHandler", request -> {
			synchronized (CHAPTER_REQUESTS) {
				CHAPTER_REQUESTS.add(request.param("id"));
			}
			Map<String, Object> chapter = byId(list("book/chapters.json"), "chapter", request.param("id"));
			if (chapter != null) {
				for (String field : new String[] { "content", "enContent", "chContent", "biContent" }) {
					String text = (String) chapter.get(field);
					if (text != null && !text.isEmpty()) {
						chapter.put(field, Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
					}
				}
			}
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("datas", chapter);
			return map;
		});
		book("QueryBookIndexHandler", request -> {
			List<Map<String, Object>> books = list("book/books.json");
			List<Map<String, Object>> rows = list("book/mall.json");
			for (Map<String, Object> row : rows) {
				List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
				for (Object id : (List<?>) row.get("bookIds")) {
					items.add(withoutChapters(byId(books, "id", id)));
				}
				row.put("bookIds", items);
			}
			return StubServer.datas(rows);
		});
		book("QueryBookCategoryIndexHandler", request -> StubServer.datas(list("book/categories.json")));
		book("QueryBookHotWordHandler", request -> StubServer.datas(list("book/hotwords.json")));
		// form values arrive URL-encoded twice (the app encodes them before the form does)
		book("QueryBookBySimpleCategoryHandler",
				request -> StubServer.datas(page(byCategory(formValue(request.param("code"))), request.param("page"))));
		book("QueryBookByCategoryHandler",
				request -> StubServer.datas(page(byCategory(request.param("k")), request.param("page"))));
		book("QueryBookByKeywordHandler", request -> {
			String k = formValue(request.param("k", "")).toLowerCase();
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> book : list("book/books.json")) {
				String text = (book.get("title") + " " + book.get("author") + " " + book.get("subtitle")).toLowerCase();
				if (!k.isEmpty() && text.contains(k)) {
					found.add(withoutChapters(book));
				}
			}
			return StubServer.datas(page(found, request.param("page")));
		});

		baike("QueryDetailBaikeActicleHandler", request -> {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			// the videos of the video feeds and the daily lines are baike articles too, and so is a note (UserHandlers)
			List<Map<String, Object>> articles = list("baike/articles.json");
			articles.addAll((List<Map<String, Object>>) ((Map<?, ?>) StubServer.data("video/videos.json")).get("datas"));
			articles.addAll(list("read/daily_lines.json"));
			Map<String, Object> article = byId(articles, "id", request.param("id"));
			map.put("data", article != null ? article : UserHandlers.note(request.param("id")));
			return map;
		});
		baike("QueryVideoByCategoryHandler", request -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> article : list("baike/articles.json")) {
				if (article.get("category").equals(request.param("code"))) {
					found.add(article);
				}
			}
			return StubServer.datas(page(found, request.param("page")));
		});
		baike("QueryBaikeActicleHandler",
				request -> StubServer.datas(page(list("baike/articles.json"), request.param("index"))));
		baike("QueryBaikeVideoIndexHandler", request -> {
			List<Map<String, Object>> articles = list("baike/articles.json");
			List<Map<String, Object>> rows = list("baike/video-index.json");
			for (Map<String, Object> row : rows) {
				List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
				for (Object id : (List<?>) row.get("baikeIds")) {
					items.add(byId(articles, "id", id));
				}
				row.put("baikeIds", items);
			}
			return StubServer.datas(rows);
		});
	}

	private static void book(String h, StubServer.Handler handler) {
		StubServer.route(BOOK_HOST, BOOK_PATH, h, handler);
	}

	private static void baike(String h, StubServer.Handler handler) {
		StubServer.route(BAIKE_HOST, BAIKE_PATH, h, handler);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(String name) throws Exception {
		return (List<Map<String, Object>>) StubServer.data(name);
	}

	/** The row whose key equals id (numbers in the data files are read as Double). */
	static Map<String, Object> byId(List<Map<String, Object>> rows, String key, Object id) {
		if (id == null) {
			return null;
		}
		for (Map<String, Object> row : rows) {
			Object value = row.get(key);
			String text = value instanceof Number ? String.valueOf(((Number) value).longValue()) : String.valueOf(value);
			String wanted = id instanceof Number ? String.valueOf(((Number) id).longValue()) : String.valueOf(id);
			if (text.equals(wanted)) {
				return row;
			}
		}
		return null;
	}

	private static Map<String, Object> withoutChapters(Map<String, Object> book) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>(book);
		copy.remove("chapters");
		return copy;
	}

	private static List<Map<String, Object>> byCategory(String code) throws Exception {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> book : list("book/books.json")) {
			if (book.get("categoryCode").equals(code)) {
				found.add(withoutChapters(book));
			}
		}
		return found;
	}

	/** Rows of page (0-based) of PAGE_SIZE; a page past the end is empty. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, String page) {
		int p = page == null || page.isEmpty() ? 0 : Integer.parseInt(page);
		int from = Math.min(rows.size(), Math.max(0, p) * PAGE_SIZE);
		return new ArrayList<Map<String, Object>>(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
	}

	private static String formValue(String value) throws Exception {
		return value == null ? null : URLDecoder.decode(value, "UTF-8");
	}
}
