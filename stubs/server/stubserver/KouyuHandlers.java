/*
 * Stand-in server handlers for the kouyu packages' calls (see the README's stub server notes):
 * dubbing shares (published ones, likes, deletes kept in memory), uploaded dubbing audio (kept and
 * served back), the dubbing/course/xgnyy article lists, gaokao categories and articles, and the
 * question bank (exams, an exam by id in TextCodec's form).
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KouyuHandlers {

	/** Dubbing shares: the data file's rows, then the published ones (newest first). */
	public static final List<Map<String, Object>> SHARES = new ArrayList<Map<String, Object>>();
	/** Uploaded files by name, served back by <upload host>/filesystem/get?name=. */
	public static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
	private static long nextId = 1000;

	@SuppressWarnings("unchecked")
	public static void register() {
		synchronized (SHARES) {
			SHARES.clear();
			try {
				for (Object row : (List<Object>) StubServer.data("kouyu/peiyin_shares.json")) {
					SHARES.add((Map<String, Object>) row);
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		String api = "/api/api.s";
		StubServer.route("api.example", api, "QueryPeiyinShareByActicleHandler", request -> {
			int page = Integer.parseInt(request.param("page", "0"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> share : shares()) {
				if (String.valueOf(share.get("targetId")).equals(request.param("targetId"))) {
					rows.add(share);
				}
			}
			return StubServer.datas(page(rows, page, 10));
		});
		StubServer.route("api.example", api, "QueryPeiyinShareLastestHandler", request -> {
			long lastId = Long.parseLong(request.param("lastId", "0"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> share : shares()) {
				if (((Number) share.get("id")).longValue() > lastId) {
					rows.add(share);
				}
			}
			return StubServer.datas(rows);
		});
		StubServer.route("api.example", api, "QueryPeiyinShareByFavorleHandler", request -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> share : shares()) {
				// the signed-in user's published dubbings
				if (Boolean.TRUE.equals(share.get("published"))
						&& UserHandlers.signedInId(request).equals(String.valueOf(share.get("fromId")))) {
					rows.add(share);
				}
			}
			return StubServer.datas(rows);
		});
		StubServer.route("api.example", api, "UpsPeiyinShareHandler", request -> {
			Map<String, Object> share = share(request.param("id"));
			if (share == null) {
				return StubServer.fail(404, "no such share");
			}
			int ups = ((Number) share.get("ups")).intValue() + ("minus".equals(request.param("type")) ? -1 : 1);
			share.put("ups", Math.max(0, ups));
			return StubServer.ok();
		});
		StubServer.route("api.example", api, "QueryUpsPeiyinHandler", request -> {
			Map<String, Object> ups = new LinkedHashMap<String, Object>();
			for (String id : request.param("ids", "").split(",")) {
				Map<String, Object> share = share(id);
				if (share != null) {
					ups.put(id, share.get("ups"));
				}
			}
			return StubServer.ok("data", ups);
		});
		StubServer.route("api.example", api, "DeletePeiyinShareHandler", request -> {
			synchronized (SHARES) {
				SHARES.remove(share(request.param("id")));
			}
			return StubServer.ok();
		});
		StubServer.route("api.example", api, "PublishPeiyinHandler", request -> {
			String targetId = URLDecoder.decode(request.param("targetId", ""), "UTF-8");
			List<Object> sentences = StubServer.GSON.fromJson(URLDecoder.decode(request.param("content", "[]"), "UTF-8"),
					List.class);
			Map<String, Object> article = article(Long.parseLong(targetId));
			Map<String, Object> share = new LinkedHashMap<String, Object>();
			synchronized (SHARES) {
				share.put("id", ++nextId);
			}
			share.put("targetId", targetId);
			share.put("title", article == null ? "" : article.get("title"));
			share.put("imgUrl", article == null ? "" : article.get("imgUrl"));
			Map<String, Object> me = UserHandlers.signedIn(request);
			share.put("fromId", UserHandlers.signedInId(request));
			share.put("userName", me == null ? "" : me.get("name"));
			share.put("photoUrl", me == null ? "" : me.get("headImgUrl"));
			share.put("updateTime", System.currentTimeMillis());
			share.put("avgScores", Integer.parseInt(request.param("avgScores", "0")));
			share.put("ups", 0);
			share.put("target", article == null ? null : article.get("target"));
			share.put("content", sentences);
			share.put("published", true);
			synchronized (SHARES) {
				SHARES.add(0, share);
			}
			return StubServer.ok();
		});
		// a published dubbing, sentence by sentence: the text (in TextCodec's form, as every
		// follow-read sentence), its Chinese from the follow-read data and the sharer's uploaded voice
		StubServer.route("api.service.example", api, "QueryPeiyinPreviewHandler", request -> {
			List<Object> rows = new ArrayList<Object>();
			Map<String, Object> share = share(request.param("id"));
			Object content = share == null ? null : share.get("content");
			if (content instanceof List) {
				List<?> followReads = (List<?>) StubServer.data("read/followreads.json");
				for (Object o : (List<?>) content) {
					Map<?, ?> take = (Map<?, ?>) o;
					Map<String, Object> comment = new LinkedHashMap<String, Object>();
					comment.put("speakUrl", take.get("localPath"));
					comment.put("translateText", take.get("translateText"));
					Map<String, Object> sentence = new LinkedHashMap<String, Object>();
					sentence.put("id", Long.parseLong(String.valueOf(take.get("followId"))));
					sentence.put("content", Base64.getEncoder()
							.encodeToString(String.valueOf(take.get("speakText")).getBytes(StandardCharsets.UTF_8)));
					sentence.put("speakTime", take.get("speakTime"));
					for (Object row : followReads) {
						if (String.valueOf(take.get("followId")).equals(String.valueOf(((Map<?, ?>) row).get("id")).replaceFirst("\\.0$", ""))) {
							sentence.put("cnContent", ((Map<?, ?>) row).get("cnContent"));
						}
					}
					sentence.put("targetComment", comment);
					rows.add(sentence);
				}
			}
			return StubServer.datas(rows);
		});
		// the uploads of the sentence and note screens (a dubbing goes to files.example, UserHandlers):
		// multipart files, answered with file0, file1, ... URLs to fetch them back from the same host
		for (String host : new String[] { "upload.example", "filesystem.example" }) {
			StubServer.route(host, "/filesystem/file.s", null, request -> {
				Map<String, Object> reply = new LinkedHashMap<String, Object>();
				reply.put("code", "200");
				List<byte[]> parts = multipartFiles(request);
				for (int i = 0; i < parts.size(); i++) {
					String name = "a" + System.nanoTime() + "_" + i;
					FILES.put(name, parts.get(i));
					reply.put("file" + i, "http://" + host + "/filesystem/get?name=" + name);
				}
				return reply;
			});
			StubServer.route(host, "/filesystem/get", null, request -> FILES.get(request.param("name", "")));
		}

		// dubbing / course / xgnyy article lists (TataDataMan's calls for these screens)
		StubServer.route("api.example", api, "QueryPeiyinListHandler", request -> StubServer.datas(articles("kouyu-")));
		StubServer.route("api.example", api, "QueryKouyuCourseIndexHandler", request -> StubServer.datas(menus("kouyu-")));
		StubServer.route("api.example", api, "QueryXgnyyCourseIndexHandler", request -> StubServer.datas(menus("kouyu-")));
		StubServer.route("api.example", api, "QueryXgnyyByCategoryHandler",
				request -> StubServer.datas(articles(request.param("code", ""))));
		StubServer.route("api.example", api, "QueryGaokaoIndexHandler", request -> StubServer.datas(menus("gaokao-")));

		// gaokao categories and a category's articles
		String wordApi = "/appapi/api.s";
		StubServer.route("api.wordapp.example", wordApi, "QueryGaokaoCategoryIndexHandler",
				request -> StubServer.datas((List<?>) StubServer.data("kouyu/gaokao_categories.json")));
		StubServer.route("api.wordapp.example", wordApi, "QueryGaokaoActicleByCategoryHandler",
				request -> StubServer.datas(articles(URLDecoder.decode(request.param("code", ""), "UTF-8"))));

		// question bank: exams of a type (without their sections), an exam by id in TextCodec's form
		StubServer.route("quiz.example", api, "QueryTikuExamHandler", request -> {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> exam : exams()) {
				if (exam.get("type").equals(request.param("type"))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(exam);
					row.put("acticles", new ArrayList<Object>());
					rows.add(row);
				}
			}
			return StubServer.datas(rows);
		});
		StubServer.route("quiz.example", api, "QueryTikuExamByIdHandler", request -> {
			for (Map<String, Object> exam : exams()) {
				if (String.valueOf(((Number) exam.get("id")).intValue()).equals(request.param("id"))) {
					String json = StubServer.GSON.toJson(exam);
					return StubServer.ok("data",
							Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
				}
			}
			return StubServer.fail(404, "no such exam");
		});
	}

	private static List<Map<String, Object>> shares() {
		synchronized (SHARES) {
			return new ArrayList<Map<String, Object>>(SHARES);
		}
	}

	private static Map<String, Object> share(String id) {
		for (Map<String, Object> share : shares()) {
			if (String.valueOf(((Number) share.get("id")).longValue()).equals(id)) {
				return share;
			}
		}
		return null;
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, int page, int size) {
		int from = Math.min(rows.size(), page * size);
		return new ArrayList<Map<String, Object>>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> exams() throws Exception {
		return (List<Map<String, Object>>) StubServer.data("kouyu/exams.json");
	}

	/** The articles whose code starts with prefix (a whole code matches itself). */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> articles(String prefix) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object row : (List<Object>) StubServer.data("kouyu/articles.json")) {
			Map<String, Object> article = (Map<String, Object>) row;
			if (String.valueOf(article.get("code")).startsWith(prefix)) {
				rows.add(article);
			}
		}
		return rows;
	}

	private static Map<String, Object> article(long id) throws Exception {
		for (Map<String, Object> article : articles("")) {
			if (((Number) article.get("id")).longValue() == id) {
				return article;
			}
		}
		return null;
	}

	/** The articles grouped into menus by code: {label, code, acticles}. */
	private static List<Map<String, Object>> menus(String prefix) throws Exception {
		Map<String, Map<String, Object>> menus = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> article : articles(prefix)) {
			String code = String.valueOf(article.get("code"));
			Map<String, Object> menu = menus.get(code);
			if (menu == null) {
				menu = new LinkedHashMap<String, Object>();
				menu.put("label", article.get("subtitle"));
				menu.put("code", code);
				menu.put("acticles", new ArrayList<Object>());
				menus.put(code, menu);
			}
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) menu.get("acticles");
			list.add(article);
		}
		return new ArrayList<Map<String, Object>>(menus.values());
	}

	/** The file parts of a multipart/form-data body. */
	private static List<byte[]> multipartFiles(StubServer.Request request) {
		List<byte[]> files = new ArrayList<byte[]>();
		String type = request.contentType == null ? "" : request.contentType;
		int b = type.indexOf("boundary=");
		if (b < 0 || request.body == null) {
			return files;
		}
		String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0 || !part.substring(0, headEnd).contains("filename=")) {
				continue;
			}
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			files.add(content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return files;
	}
}
