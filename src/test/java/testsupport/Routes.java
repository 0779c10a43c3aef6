/*
 * replace installs a handler for one host, path and h through StubServer.route and records the
 * handler that route returns. restore reinstalls the recorded handlers and then empties the
 * record.
 */
package testsupport;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Stands a failing (or odd) server in for one route of the stub server as the app starts it, and
 * puts the served handler back after the test.
 */
public final class Routes {

	private static final List<Object[]> REPLACED = new ArrayList<Object[]>();

	private Routes() {
	}

	public static synchronized void replace(String host, String path, String h, StubServer.Handler handler) {
		// Inserting at index 0 keeps the newest first. Replace A with B, then B with C: the record
		// is [B, A], so restore ends with A installed.
		REPLACED.add(0, new Object[] { host, path, h, StubServer.route(host, path, h, handler) });
	}

	/** Newest first, so a route replaced twice ends with the served handler. */
	public static synchronized void restore() {
		for (Object[] r : REPLACED) {
			StubServer.route((String) r[0], (String) r[1], (String) r[2], (StubServer.Handler) r[3]);
		}
		REPLACED.clear();
	}
}
