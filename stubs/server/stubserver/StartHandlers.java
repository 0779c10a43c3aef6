/*
 * Stand-in server handlers for the start and home screens' calls: the daily listening list, the
 * app update check and the feedback post (the slot config is answered in CoreHandlers).
 */
package stubserver;

import com.tormevex.etool.login.UserConfig;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class StartHandlers {

	/** Feedback texts as they were posted. */
	public static final List<String> FEEDS = new ArrayList<String>();

	public static void register() {
		StubServer.route("listen-api.example", "/appapi/api.s", "QueryListenDailyActicleHandler",
				request -> StubServer.data("start/daily.json"));
		StubServer.route("app.example", "/api/api.s", UserConfig.APP_UPDATE_HANDLER,
				request -> StubServer.data("start/update.json"));
		// the release the update check names
		StubServer.route("app.example", "/download/tingge-2.4.0.apk", null,
				request -> Files.readAllBytes(StubServer.dataFile("start/tingge-2.4.0.apk").toPath()));
		StubServer.route("app.example", "/api/api.s", "AddFeedHandler", request -> {
			String content = request.param("content");
			if (content == null || content.isEmpty()) {
				return StubServer.fail(400, "empty feedback");
			}
			synchronized (FEEDS) {
				FEEDS.add(content);
			}
			return StubServer.ok();
		});
	}
}
