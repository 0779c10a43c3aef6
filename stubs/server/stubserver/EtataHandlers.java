/*
 * Stand-in server handlers for the etata packages' calls (see the README's stub server notes):
 * the listen home, collections by id, category lists, discovery tips, the maker's apps, and the
 * video channels, follows (kept in memory), channel and category feeds, related videos, view
 * counts and small video files.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EtataHandlers {

	private static final String API = "api.example";
	private static final String PATH = "/api/api.s";

	/** Page size of the paged video feeds. */
	public static final int PAGE_SIZE = 2;

	/** Channel ids followed through AddRemoveVideoSubscriptionHandler. */
	public static final Set<Integer> FOLLOWED = new LinkedHashSet<Integer>();
	/** View counts reported through StatHandler, keyed "type:id". */
	public static final Map<String, Integer> STATS = new LinkedHashMap<String, Integer>();

	public static void register() {
		synchronized (FOLLOWED) {
			FOLLOWED.clear();
		}
		synchronized (STATS) {
			STATS.clear();
		}
		StubServer.route(API, PATH, "QueryTopListenHandler", request -> StubServer.data("etata/top_listen.json"));
		StubServer.route(API, PATH, "QueryTataMenuByIdHandler",
				request -> StubServer.datas(rows(StubServer.data("etata/menus.json"), request.param("id"))));
		for (String h : new String[] { "QueryTataNewHistoryCategoryIndexHandler", "QueryTingliByCategoryHandler",
				"QueryKouyuByCategoryHandler" }) {
			StubServer.route(API, PATH, h,
					request -> StubServer.datas(rows(StubServer.data("etata/category.json"), request.param("code"))));
		}
		StubServer.route(API, PATH, "QueryDuokanMeiwenListHandler",
				request -> StubServer.datas(rows(StubServer.data("etata/category.json"), "duokan")));
		StubServer.route(API, PATH, "QueryTataTipHandler", request -> StubServer.data("etata/tips.json"));
		StubServer.route(API, PATH, "QueryTataAppHandler", request -> StubServer.data("etata/apps.json"));
		StubServer.route(API, PATH, "StatHandler", request -> {
			synchronized (STATS) {
				STATS.merge(request.param("type") + ":" + request.param("id"), 1, Integer::sum);
			}
			return StubServer.ok();
		});

		StubServer.route(API, PATH, "QueryVideoSubscriptionsHandler", request -> StubServer.datas(channels(null)));
		StubServer.route(API, PATH, "QueryVideoSubscriptionsByCategoryHandler", request -> {
			// the app URL-encodes the category once more inside the form
			String category = java.net.URLDecoder.decode(request.param("category", ""), "UTF-8");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : channels(null)) {
				if (category.equals(c.get("category"))) {
					rows.add(c);
				}
			}
			return StubServer.datas(rows);
		});
		StubServer.route(API, PATH, "QueryMyVideoTopicFavoritesHandler",
				request -> StubServer.datas(channels(Boolean.TRUE)));
		StubServer.route(API, PATH, "AddRemoveVideoSubscriptionHandler", request -> {
			Integer id = Integer.valueOf(request.param("id"));
			synchronized (FOLLOWED) {
				if ("add".equals(request.param("method"))) {
					FOLLOWED.add(id);
				} else {
					FOLLOWED.remove(id);
				}
			}
			return StubServer.ok();
		});
		StubServer.route(API, PATH, "QueryVideoBySubscriptionsHandler",
				request -> StubServer.datas(page(videos("sourceSite", request.param("code")), request.param("page"))));
		StubServer.route(API, PATH, "QuerySelectVideoByCategoryHandler",
				request -> StubServer.datas(page(videos("category", request.param("code")), request.param("page"))));
		StubServer.route(API, PATH, "QueryVideoMenuHandler", request -> StubServer.data("video/menus.json"));
		StubServer.route(API, PATH, "QueryVideoIndexHandler", request -> StubServer.datas(videos(null, null)));
		StubServer.route(API, PATH, "QueryVideoRecommentHandler", request -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(videos(null, null));
			rows.sort((a, b) -> Double.compare(((Number) b.get("viewNum")).doubleValue(),
					((Number) a.get("viewNum")).doubleValue()));
			return StubServer.datas(rows.subList(0, 3));
		});
		StubServer.route(API, PATH, "QueryVideoRelevantHandler",
				request -> StubServer.datas(videos("sourceSite", request.param("code"))));
		// a few bytes stand in for the video file: Robolectric plays nothing
		// the collections' audio: a short stand-in mp3 frame header and silence
		for (String name : new String[] { "coffee", "unit1", "unit2", "unit3", "ielts1", "ielts2", "ielts3", "tingshu301",
				"tingshu302", "tingshu303", "tingshu304", "tingshu305", "tingshu306" }) {
			StubServer.route(API, "/media/" + name + ".mp3", null, request -> {
				// Only the first three bytes are set, to the ID3 tag marker; everything after them
				// is zero, so there is no tag content and no MPEG audio frame in the reply, unlike
				// a real mp3 file, which a decoder could play.
				byte[] mp3 = new byte[2048];
				mp3[0] = 'I';
				mp3[1] = 'D';
				mp3[2] = '3';
				return mp3;
			});
		}
		for (int id = 9001; id <= 9006; id++) {
			StubServer.route(API, "/video/" + id + ".mp4", null,
					request -> new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' });
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Object> rows(Object data, String key) {
		Object rows = ((Map<String, Object>) data).get(key);
		return rows == null ? new ArrayList<Object>() : (List<Object>) rows;
	}

	/** All channels (followed null), or only the followed ones; own = 1 marks a followed channel. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> channels(Boolean followed) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object o : rows(StubServer.data("video/channels.json"), "datas")) {
			Map<String, Object> c = (Map<String, Object>) o;
			boolean own;
			synchronized (FOLLOWED) {
				own = FOLLOWED.contains(((Number) c.get("id")).intValue());
			}
			c.put("own", own ? 1 : 0);
			if (followed == null || own) {
				rows.add(c);
			}
		}
		return rows;
	}

	/** Videos whose field equals value ("all" or a null field: every video). */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> videos(String field, String value) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object o : rows(StubServer.data("video/videos.json"), "datas")) {
			Map<String, Object> v = (Map<String, Object>) o;
			if (field == null || "all".equals(value) || String.valueOf(value).equals(v.get(field))) {
				rows.add(v);
			}
		}
		return rows;
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, String page) {
		int from = Integer.parseInt(page == null ? "0" : page) * PAGE_SIZE;
		return rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size()));
	}
}
