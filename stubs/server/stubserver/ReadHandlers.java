/*
 * Stand-in server handlers for the read packages' calls (see the README's stub server notes):
 * reading (reader.example), follow-reading (api.service.example), comments (comment.example),
 * the community (listen.example, service.example) and the file uploads of these screens.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class ReadHandlers {

	private static final String READER = "reader.example";
	private static final String FOLLOW = "api.service.example";
	private static final String COMMENT = "comment.example";
	private static final String LISTEN = "listen.example";
	private static final String SERVICE = "service.example";
	private static final String[] FILE_HOSTS = { "uploads.example", "upload-server.example",
			"files.upload.example", "filesystem.upload.example" };

	/** What was posted, newest last: comments, likes, topics, follows, read stats, uploaded files. */
	public static final List<Map<String, Object>> COMMENTS = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
	public static final List<String> UPS = Collections.synchronizedList(new ArrayList<String>());
	public static final List<Map<String, Object>> TOPICS = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
	public static final List<String> FOLLOWS = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> READ_STATS = Collections.synchronizedList(new ArrayList<String>());
	public static final Map<String, byte[]> FILES = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
	/** The ids given to what is posted start above this, above the data's. */
	private static final long FIRST_ID = 80000;
	private static final AtomicLong IDS = new AtomicLong(FIRST_ID);
	/** The kinds of item whose comments are circle messages (QuanziMsgAdapter opens them): data file, title and picture fields. */
	private static final Map<String, String[]> CIRCLE_ITEMS = new LinkedHashMap<String, String[]>();
	static {
		CIRCLE_ITEMS.put("audio", new String[] { "listen/articles.json", "title", "imgUrl" });
		CIRCLE_ITEMS.put("read", new String[] { "read/articles.json", "title", "imgUrl" });
		CIRCLE_ITEMS.put("radio", new String[] { "radio/stations.json", "name", "imgUrl" });
		CIRCLE_ITEMS.put("book", new String[] { "book/books.json", "title", "mainImage" });
		CIRCLE_ITEMS.put("baike", new String[] { "baike/articles.json", "title", "imgUrl" });
	}

	/** A short MP3-like body for every sentence audio the data names. */
	private static final byte[] AUDIO = "ID3\u0003\u0000\u0000\u0000\u0000\u0000\u0000stub-audio".getBytes(StandardCharsets.ISO_8859_1);

	public static void register() throws java.io.IOException {
		COMMENTS.clear();
		COMMENTS.addAll((List) StubServer.data("read/comments.json"));
		UPS.clear();
		TOPICS.clear();
		TOPICS.addAll((List) StubServer.data("read/topics.json"));
		FOLLOWS.clear();
		FOLLOWS.addAll((List) StubServer.data("read/follows.json"));
		READ_STATS.clear();
		FILES.clear();
		registerRead();
		registerFollowRead();
		registerComment();
		registerQuanzi();
		registerTopic();
		for (String host : FILE_HOSTS) {
			StubServer.route(host, "/filesystem/file.s", null, ReadHandlers::upload);
		}
		// the sentence audio the data names (uploads to files.example are UserHandlers')
		StubServer.route("files.example", "/audio/501.mp3", null, request -> AUDIO);
		StubServer.route("files.example", "/audio/502.mp3", null, request -> AUDIO);
	}

	private static List<Map<String, Object>> rows(String name) throws java.io.IOException {
		return (List<Map<String, Object>>) StubServer.data("read/" + name);
	}

	private static Map<String, Object> byId(List<Map<String, Object>> rows, String id) {
		for (Map<String, Object> row : rows) {
			if (id != null && id.equals(idOf(row.get("id")))) {
				return row;
			}
		}
		return null;
	}

	/** A JSON number (a Double after Gson) or text as the id's text: 101.0 gives "101". */
	private static String idOf(Object value) {
		if (value instanceof Number) {
			return String.valueOf(((Number) value).longValue());
		}
		return String.valueOf(value);
	}

	private static int intParam(StubServer.Request request, String name, int def) {
		try {
			return Integer.parseInt(request.param(name, String.valueOf(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	// ---- reading

	private static void registerRead() {
		String path = "/readapi/api.s";
		StubServer.route(READER, path, "QueryDuokanIndexHandler", request -> {
			// Each article is of a day counted back from the server's today (testDay 0).
			String day = request.param("testDay", "0");
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : rows("articles.json")) {
				java.time.LocalDate date = java.time.LocalDate.now().minusDays(((Number) row.get("daysAgo")).longValue());
				if (day.equals(date.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE))
						|| ("0".equals(day) && ((Number) row.get("daysAgo")).intValue() == 0)) {
					found.add(row);
				}
			}
			return StubServer.datas(found);
		});
		StubServer.route(READER, path, "QueryReadDetailActicleHandler", request -> {
			Map<String, Object> row = byId(rows("articles.json"), request.param("id"));
			return row == null ? StubServer.fail(404, "no such article") : StubServer.ok("data", row);
		});
		StubServer.route(READER, path, "QueryReadCategoryHandler", request -> StubServer.datas(rows("categories.json")));
		StubServer.route(READER, path, "QueryReadMenuHandler", request -> {
			String channel = java.net.URLDecoder.decode(request.param("channel", ""), "UTF-8");
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : rows("articles.json")) {
				if (channel.equals(row.get("channel"))) {
					found.add(row);
				}
			}
			return StubServer.datas(found);
		});
		// The daily sentences above the reading plan (TataDataMan.listDailyLines), newest first.
		StubServer.route("api.example", "/api/api.s", "QueryDailyLineHandler", request -> StubServer.datas(rows("daily_lines.json")));
		StubServer.route(READER, path, "ReadUserStatHandler", request -> {
			READ_STATS.add(request.param("type") + ":" + java.net.URLDecoder.decode(request.param("values", ""), "UTF-8"));
			return StubServer.ok();
		});
	}

	// ---- follow-reading

	private static void registerFollowRead() {
		String path = "/api/api.s";
		StubServer.route(FOLLOW, path, "QueryNewFollowReadHandler", request -> {
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : rows("followreads.json")) {
				if (String.valueOf(row.get("fromId")).equals(request.param("id"))
						&& String.valueOf(row.get("source")).equals(request.param("source"))) {
					found.add(row);
				}
			}
			return StubServer.datas(found);
		});
		StubServer.route(FOLLOW, path, "QueryDetailFollowReadHandler", request -> {
			Map<String, Object> row = byId(rows("followreads.json"), request.param("id"));
			return row == null ? StubServer.fail(404, "no such sentence") : StubServer.ok("data", row);
		});
	}

	// ---- comments

	static List<Map<String, Object>> commentsOn(String targetId, String source) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		synchronized (COMMENTS) {
			for (Map<String, Object> row : COMMENTS) {
				if (String.valueOf(row.get("targetId")).equals(targetId) && String.valueOf(row.get("source")).equals(source)) {
					found.add(row);
				}
			}
		}
		Collections.reverse(found);
		return found;
	}

	private static void registerComment() {
		String path = "/appapi/api.s";
		StubServer.route(COMMENT, path, "QueryCommentListHandler", request -> {
			List<Map<String, Object>> all = commentsOn(request.param("targetId"), request.param("source"));
			int from = Math.min(intParam(request, "from", 0), all.size());
			int to = Math.min(from + intParam(request, "size", 20), all.size());
			Map<String, Object> reply = StubServer.datas(new ArrayList<Map<String, Object>>(all.subList(from, to)));
			reply.put("count", all.size());
			return reply;
		});
		StubServer.route(COMMENT, path, "QueryCommentCountHandler",
				request -> StubServer.ok("count", commentsOn(request.param("targetId"), request.param("source")).size()));
		StubServer.route(COMMENT, path, "QueryMyCommentHandler", request -> {
			List<String> sources = Arrays.asList(request.param("source", "").split(","));
			String user = request.param("userId", UserHandlers.signedInId(request));
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			synchronized (COMMENTS) {
				for (Map<String, Object> row : COMMENTS) {
					if (sources.contains(String.valueOf(row.get("source"))) && user.equals(String.valueOf(row.get("fromId")))) {
						found.add(row);
					}
				}
			}
			return StubServer.datas(found);
		});
		// the notes on the sentences asked for (md5s, comma separated): how many comments each has, and the notes
		StubServer.route(COMMENT, path, "QueryNoteCommentStatHandler", request -> {
			Map<String, Object> stat = new LinkedHashMap<String, Object>();
			UserHandlers.notesOn(request.param("md5s", "")).forEach((md5, note) -> stat.put(md5, note.get("commentNum")));
			return stat;
		});
		StubServer.route(COMMENT, path, "QueryNoteListHandler",
				request -> StubServer.datas(new ArrayList<Object>(UserHandlers.notesOn(request.param("md5", "")).values())));
		StubServer.route(COMMENT, path, "AddCommentHandler", request -> {
			if (request.param("content", "").isEmpty() && request.param("speakUrl", "").isEmpty()
					&& request.param("imgUrl", "").isEmpty()) {
				return StubServer.fail(400, "empty comment");
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>(request.params);
			row.remove("h");
			// kept under the account that the request is signed in as
			if (UserHandlers.signedIn(request) != null) {
				row.put("fromId", UserHandlers.signedInId(request));
			}
			long id = IDS.incrementAndGet();
			row.put("id", id);
			row.put("ups", 0);
			COMMENTS.add(row);
			Map<String, Object> reply = StubServer.ok("success", true, "id", id);
			return reply;
		});
		StubServer.route(COMMENT, path, "DeleteCommentHandler", request -> {
			synchronized (COMMENTS) {
				boolean removed = COMMENTS.removeIf(row -> idOf(row.get("id")).equals(request.param("id")));
				return removed ? StubServer.ok("success", true) : StubServer.fail(404, "no such comment");
			}
		});
		StubServer.route(COMMENT, path, "UpCommentHandler", request -> {
			UPS.add(request.param("id"));
			return StubServer.ok("success", true);
		});
		StubServer.route(COMMENT, path, "CancelUpCommentHandler", request -> {
			UPS.remove(request.param("id"));
			return StubServer.ok("success", true);
		});
	}

	// ---- the community

	private static void registerQuanzi() {
		String path = "/appapi/api.s";
		StubServer.route(LISTEN, path, "QueryTataQuanziMsgHandler", request -> {
			// Messages newer than lastId, newest first.
			long lastId = Long.parseLong(request.param("lastId", "0").replace("null", "0"));
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : circle()) {
				if (((Number) row.get("id")).longValue() > lastId) {
					found.add(row);
				}
			}
			return StubServer.datas(found);
		});
		StubServer.route(LISTEN, path, "QueryTataQuanziMyMsgHandler", request -> {
			String user = request.param("userId", UserHandlers.signedInId(request));
			long lastId = Long.parseLong(request.param("lastId", "0").replace("null", "0"));
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : circle()) {
				if (user.equals(String.valueOf(row.get("fromId"))) && ((Number) row.get("id")).longValue() > lastId) {
					found.add(row);
				}
			}
			return StubServer.datas(found);
		});
		StubServer.route(LISTEN, path, "QueryTataQuanziHotestMsgHandler", request -> {
			List<Map<String, Object>> all = circle();
			all.sort((a, b) -> Integer.compare(ups(b), ups(a)));
			return StubServer.datas(all);
		});
		StubServer.route(LISTEN, path, "QueryTataQuanziHighestMsgHandler", request -> {
			List<Map<String, Object>> all = circle();
			all.sort((a, b) -> Double.compare(((Number) b.get("scores")).doubleValue(), ((Number) a.get("scores")).doubleValue()));
			return StubServer.datas(all);
		});
		StubServer.route(LISTEN, path, "QueryUpsCommentHandler", request -> {
			// The likes of each listed comment: {"datas": {"<id>": count}}.
			Map<String, Object> counts = new LinkedHashMap<String, Object>();
			for (String id : request.param("ids", "").split(",")) {
				if (!id.isEmpty()) {
					int n = 0;
					for (Map<String, Object> row : rows("quanzi_msgs.json")) {
						if (id.equals(idOf(((Map) row.get("say")).get("id")))) {
							n = ups(row);
						}
					}
					counts.put(id, n + Collections.frequency(UPS, id));
				}
			}
			Map<String, Object> reply = StubServer.ok();
			reply.put("datas", counts);
			return reply;
		});
		StubServer.route(LISTEN, path, "QueryHighestScoresUserHandler", request -> StubServer.datas(rows("ranks.json")));
		StubServer.route(LISTEN, path, "QueryMyIndexHandler", request -> {
			String self = UserHandlers.signedInId(request);
			String user = request.param("userId", self);
			Map<String, Object> row = byId(rows("users.json"), user);
			if (row == null) {
				return StubServer.fail(404, "no such user");
			}
			Map<String, Object> summary = new LinkedHashMap<String, Object>(row);
			summary.remove("id");
			summary.put("userId", Long.parseLong(user));
			summary.put("selfUserId", Long.parseLong(self));
			summary.put("type", FOLLOWS.contains(self + ">" + user) ? 0 : 1);
			int fans = 0;
			int following = 0;
			synchronized (FOLLOWS) {
				for (String f : FOLLOWS) {
					fans += f.endsWith(">" + user) ? 1 : 0;
					following += f.startsWith(user + ">") ? 1 : 0;
				}
			}
			summary.put("friendCount", following);
			summary.put("toFriendCount", fans);
			summary.put("personCommentCount", commentsOn(user, "person").size());
			int posted = 0;
			for (Map<String, Object> msg : circle()) {
				posted += ((Number) msg.get("id")).longValue() > FIRST_ID && user.equals(msg.get("fromId")) ? 1 : 0;
			}
			summary.put("myCommentCount", ((Number) row.get("myCommentCount")).intValue() + posted);
			return summary;
		});
		StubServer.route(LISTEN, path, "QueryMyFriendHandler", request -> friends(request, true));
		StubServer.route(LISTEN, path, "QueryHisFriendHandler", request -> friends(request, false));
		StubServer.route(LISTEN, path, "AddRemoveFriendHandler", request -> {
			String follow = UserHandlers.signedInId(request) + ">" + request.param("toUserId");
			if ("add".equals(request.param("method"))) {
				if (!FOLLOWS.contains(follow)) {
					FOLLOWS.add(follow);
				}
			} else {
				FOLLOWS.remove(follow);
			}
			return StubServer.ok("success", true);
		});
	}

	/**
	 * The circle messages: the data's, then the comments posted on the circle's kinds of item,
	 * newest first, each with its comment as what was said and its item's title and picture.
	 */
	private static List<Map<String, Object>> circle() throws Exception {
		List<Map<String, Object>> all = rows("quanzi_msgs.json");
		List<Map<String, Object>> says = new ArrayList<Map<String, Object>>();
		synchronized (COMMENTS) {
			for (Map<String, Object> say : COMMENTS) {
				if (CIRCLE_ITEMS.containsKey(say.get("source")) && ((Number) say.get("id")).longValue() > FIRST_ID) {
					says.add(0, say);
				}
			}
		}
		for (Map<String, Object> say : says) {
			String[] item = CIRCLE_ITEMS.get(say.get("source"));
			String targetId = String.valueOf(say.get("targetId"));
			Map<?, ?> target = byId((List<Map<String, Object>>) StubServer.data(item[0]), targetId);
			if (target == null && "baike".equals(say.get("source"))) {
				target = (Map<?, ?>) UserHandlers.note(targetId);
			}
			Map<String, Object> msg = new LinkedHashMap<String, Object>();
			msg.put("id", say.get("id"));
			msg.put("say", say);
			msg.put("title", target == null ? "" : target.get(item[1]));
			msg.put("imgUrl", target == null ? "" : target.get(item[2]));
			msg.put("photoUrl", say.get("fromImgUrl"));
			msg.put("userName", say.get("fromLabel"));
			msg.put("type", say.get("source"));
			msg.put("updateTime", Long.parseLong(String.valueOf(say.get("createTime"))));
			msg.put("targetId", targetId);
			msg.put("fromId", say.get("fromId"));
			msg.put("ups", 0);
			msg.put("scores", 0);
			all.add(msg);
		}
		return all;
	}

	private static int ups(Map<String, Object> msg) {
		return ((Number) msg.get("ups")).intValue();
	}

	/** Whom the user (the signed-in one by default) follows (mine) or who follows the user, as Friend rows. */
	private static Map<String, Object> friends(StubServer.Request request, boolean mine) throws java.io.IOException {
		String self = UserHandlers.signedInId(request);
		String user = request.param("userId", self);
		List<Map<String, Object>> users = rows("users.json");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		synchronized (FOLLOWS) {
			for (String f : FOLLOWS) {
				String[] pair = f.split(">");
				if (!(mine ? pair[0] : pair[1]).equals(user)) {
					continue;
				}
				Map<String, Object> from = byId(users, pair[0]);
				Map<String, Object> to = byId(users, pair[1]);
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("userId", Long.parseLong(pair[0]));
				row.put("toUserId", Long.parseLong(pair[1]));
				row.put("userName", from.get("userName"));
				row.put("toUserName", to.get("userName"));
				row.put("userImageUrl", from.get("userPhotoUrl"));
				row.put("toUserImageUrl", to.get("userPhotoUrl"));
				row.put("place", from.get("place"));
				row.put("toUserPlace", to.get("place"));
				row.put("child", mine ? pair[1] : pair[0]);
				row.put("type", FOLLOWS.contains(self + ">" + (mine ? pair[1] : pair[0])) ? 0 : 1);
				found.add(row);
			}
		}
		return StubServer.datas(found);
	}

	// ---- topics

	private static void registerTopic() {
		String path = "/api/api.s";
		StubServer.route(SERVICE, path, "QueryTopicCategoryHandler", request -> StubServer.datas(rows("topic_categories.json")));
		StubServer.route(SERVICE, path, "QueryTopicActicleHandler", request -> topicPage(request, null, null));
		StubServer.route(SERVICE, path, "QueryTopicActicleByCategoryHandler",
				request -> topicPage(request, java.net.URLDecoder.decode(request.param("code", ""), "UTF-8"), null));
		StubServer.route(SERVICE, path, "QueryMyTopicActicleHandler",
				request -> topicPage(request, null, UserHandlers.signedInId(request)));
		StubServer.route(SERVICE, path, "AddTopicActicleCommentHandler", request -> {
			String content = java.net.URLDecoder.decode(request.param("content", ""), "UTF-8");
			if (content.isEmpty()) {
				return StubServer.fail(400, "empty topic");
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", IDS.incrementAndGet());
			row.put("title", content);
			row.put("category", java.net.URLDecoder.decode(request.param("categoryCode", ""), "UTF-8"));
			for (String name : new String[] { "imgUrl", "voiceUrl", "targetInfo" }) {
				if (request.param(name) != null) {
					row.put(name.equals("voiceUrl") ? "landpage" : name, java.net.URLDecoder.decode(request.param(name), "UTF-8"));
				}
			}
			row.put("speakTime", intParam(request, "voiceLength", 0));
			Map<String, Object> author = UserHandlers.signedIn(request);
			row.put("userId", Long.parseLong(UserHandlers.signedInId(request)));
			row.put("userName", author == null ? "" : author.get("name"));
			row.put("photoUrl", author == null ? "" : author.get("headImgUrl"));
			row.put("commentNum", 0);
			row.put("updateTime", System.currentTimeMillis());
			TOPICS.add(0, row);
			return StubServer.ok("msg", "操作成功");
		});
		StubServer.route(SERVICE, path, "DeleteTopicHandler", request -> {
			synchronized (TOPICS) {
				return TOPICS.removeIf(row -> idOf(row.get("id")).equals(request.param("id"))) ? StubServer.ok()
						: StubServer.fail(404, "no such topic");
			}
		});
	}

	/** Topics, newest first, 10 a page (page from 0), optionally of one category or one user. */
	private static Map<String, Object> topicPage(StubServer.Request request, String category, String user) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		synchronized (TOPICS) {
			for (Map<String, Object> row : TOPICS) {
				if ((category == null || category.equals(row.get("category"))) && (user == null || user.equals(idOf(row.get("userId"))))) {
					found.add(row);
				}
			}
		}
		int page = Math.max(0, intParam(request, "page", 0));
		int from = Math.min(page * 10, found.size());
		return StubServer.datas(new ArrayList<Map<String, Object>>(found.subList(from, Math.min(from + 10, found.size()))));
	}

	// ---- uploads

	/** Keeps the multipart files (file0, file1, ...) and serves each back at the URL it replies. */
	private static Object upload(StubServer.Request request) {
		String type = request.contentType == null ? "" : request.contentType;
		int b = type.indexOf("boundary=");
		if (!"POST".equals(request.method) || b < 0) {
			return StubServer.fail(400, "not multipart");
		}
		// The boundary ends at a following parameter ("; charset=UTF-8").
		String boundary = "--" + type.substring(b + 9).split(";")[0].trim().replace("\"", "");
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("code", "200");
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"(file\\d+)\"; filename=\"([^\"]*)\"").matcher(part);
			if (head < 0 || !m.find()) {
				continue;
			}
			String content = part.substring(head + 4, part.length() - 2);
			String name = "/up/" + IDS.incrementAndGet() + "-" + m.group(2);
			final byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			FILES.put(name, bytes);
			StubServer.route(request.host, name, null, r -> bytes);
			reply.put(m.group(1), "http://" + request.host + name);
		}
		return reply;
	}
}
