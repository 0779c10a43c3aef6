/*
 * Stand-in server handlers for the xiaoxue packages' calls (see the README's stub server notes):
 * textbook units by edition, a unit's articles, the click-read index and books with lessons (the
 * book detail Base64-encoded, as the app's TextCodec reads it), today's article, the featured feed,
 * the listening categories, and the page images and sentence audio the lessons name.
 */
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class XiaoxueHandlers {

	static final String HOST = "duoting.tatatimes.com";
	static final String API = "/tataeraapi/api.s";

	public static void register() {
		StubServer.route(HOST, API, "QueryXiaoxueCategoryIndexHandler",
				request -> StubServer.datas((List<?>) StubServer.data("xiaoxue/categories.json")));
		StubServer.route(HOST, API, "QueryXiaoxueDianDuIndexHandler",
				request -> StubServer.datas((List<?>) StubServer.data("xiaoxue/diandu_index.json")));
		StubServer.route(HOST, API, "QueryXiaoxueDianduByIdHandler", request -> {
			Object book = ((Map<?, ?>) StubServer.data("xiaoxue/books.json")).get(request.param("code"));
			if (book == null) {
				return StubServer.fail(404, "no such book");
			}
			String json = StubServer.GSON.toJson(book);
			return StubServer.ok("data", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
		});
		StubServer.route(HOST, API, "QueryXiaoxueActicleByCategoryHandler", request -> {
			List<Object> rows = new ArrayList<Object>();
			for (Object row : (List<?>) StubServer.data("xiaoxue/articles.json")) {
				if (String.valueOf(((Map<?, ?>) row).get("code")).equals(request.param("code"))) {
					rows.add(row);
				}
			}
			return StubServer.datas(rows);
		});
		StubServer.route(HOST, API, "XiaoxueQueryTodayHandler",
				request -> StubServer.datas((List<?>) StubServer.data("xiaoxue/today.json")));
		StubServer.route("api.example", "/api/api.s", "QueryXiaoxueTopHandler",
				request -> StubServer.data("xiaoxue/top.json"));
		StubServer.route("listen-api.example", "/appapi/api.s", "QueryXiaoxueListenCategoryIndexHandler",
				request -> StubServer.datas((List<?>) StubServer.data("xiaoxue/listen_categories.json")));
		File[] files = StubServer.dataFile("xiaoxue/files").listFiles();
		if (files != null) {
			for (File file : files) {
				StubServer.route(HOST, "/tataeraapi/files/" + file.getName(), null,
						request -> Files.readAllBytes(file.toPath()));
			}
		}
	}
}
