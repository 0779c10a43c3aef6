/*
 * Stand-in server handlers for the shared core: the ad slot configs and the monitoring reports.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
}
