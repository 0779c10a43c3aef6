/*
 * Stand-in server handlers for the shared core: the ad slot configs, the monitoring reports and
 * the pictures that the data names (covers, thumbnails, avatars, icons), all one small image.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CoreHandlers {

	/** Monitoring reports as they came in: type, then the values sent. */
	public static final List<String[]> MONITOR_REPORTS = new ArrayList<String[]>();

	public static void register() {
		StubServer.route("ad-server.example", "/api/api.s", "QuerySlotConfigHandler",
				request -> StubServer.data("ad-server/slots.json"));
		StubServer.route("monitor-server.example", "/api/api.s", "UKeepHandler", request -> {
			synchronized (MONITOR_REPORTS) {
				MONITOR_REPORTS.add(new String[] { request.param("type"), request.param("values") });
			}
			return StubServer.ok();
		});
	}

	/**
	 * Every picture URL in the data files that no part serves itself, and the avatar that the code
	 * gives an anonymous sign-in (UserDataMan.defaultToUser), answers stubs/data/picture.png.
	 */
	public static void registerPictures() throws java.io.IOException {
		StubServer.route("api.example", "/dhead.png", null,
				request -> Files.readAllBytes(StubServer.dataFile("picture.png").toPath()));
		Pattern url = Pattern.compile("http://([^/\"]+)(/[^?\"]*\\.(png|jpg|jpeg|gif))\"");
		List<Path> files;
		try (Stream<Path> all = Files.walk(StubServer.dataFile("").toPath())) {
			files = all.filter(f -> f.toString().endsWith(".json")).collect(Collectors.toList());
		}
		for (Path file : files) {
			Matcher m = url.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
			while (m.find()) {
				if (!StubServer.routed(m.group(1), m.group(2))) {
					// Every matched URL gets the bytes of picture.png, even when its path ends in
					// .jpg, .jpeg or .gif, so the reply's bytes need not match the format the
					// extension names.
					StubServer.route(m.group(1), m.group(2), null,
							request -> Files.readAllBytes(StubServer.dataFile("picture.png").toPath()));
				}
			}
		}
	}
}
