/*
 * Checks ad slot configuration loading in AdMgr and the monitor report in MonitorDataMan against
 * the stub server. One listener records the last onComplete object and the last onFail message in
 * atomic references, and the tests poll these with Waits.until because the reply arrives
 * asynchronously. setUp installs the application context before the server starts. restoreRoutes
 * undoes any Routes.replace so that a broken route does not leak into later tests. The slot
 * configuration is also kept as JSON under the tata_ad_configs preference, which serves as the
 * cache when a request fails.
 */
package com.tormevex.etool.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.common.dta.SuperDataMan;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CoreHandlers;
import stubserver.StubServer;
import testsupport.Waits;
import testsupport.Routes;

@RunWith(RobolectricTestRunner.class)
public class AdMgrTest {

	/**
	 * The atomic reference carries the callback's write to the polling lambda without extra
	 * locking.
	 */
	private final AtomicReference<Object> result = new AtomicReference<Object>();
	private final AtomicReference<String> failure = new AtomicReference<String>();

	private final HttpModuleHandleListener listener = new HttpModuleHandleListener() {
		@Override
		public void onComplete(Object key, Object obj) {
			result.set(obj);
		}

		@Override
		public void onFail(Object key, String msg) {
			// String.valueOf turns a null message into "null", so a failure that carries no text
			// still ends the wait on failure.get() != null.
			failure.set(String.valueOf(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		// The code under test reads preferences through SuperDataMan, so an application context is
		// put in place before any call.
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
	}

	@After
	public void restoreRoutes() {
		Routes.restore();
	}

	@Test
	public void slotConfigFromServerIsKeptAndMatchedByProductAndVersion() {
		AdMgr.getAdMgr().loadAdConfigsFromServer(listener);
		Waits.until(() -> result.get() != null);

		// Four slot entries come back. Positions are then asked for by key: discovery gives [2, 7]
		// and duoting index gives [3, 10, 20].
		assertEquals(4, ((List<?>) result.get()).size());
		assertEquals(Arrays.asList(2, 7), AdMgr.getAdMgr().getDiscovery());
		assertEquals(Arrays.asList(3, 10, 20), AdMgr.getAdMgr().getDuotingIndexPos());
		// the slot named for another product does not apply, and an unknown key gives no positions
		assertTrue(AdMgr.getAdMgr().getTataFamily().isEmpty());
		assertTrue(SuperDataMan.getPref("tata_ad_configs", "").contains("radiolist-tingge-1"));
	}

	@Test
	public void failedRequestReachesOnFailAndKeepsTheCache() {
		// Seeds the cache with a single slot at position "5". After the request fails,
		// getRadioListPos() must still return [5] from this cached JSON.
		SuperDataMan.savePref("tata_ad_configs", "[{\"name\":\"radiolist-tingge-1\",\"pos\":\"5\"}]");
		// The handler throws, so the request fails and the listener's onFail is reached.
		Routes.replace("ad-server.example", "/api/api.s", "QuerySlotConfigHandler", request -> {
			throw new IllegalStateException("down");
		});

		AdMgr.getAdMgr().loadAdConfigsFromServer(listener);
		Waits.until(() -> failure.get() != null);

		assertEquals(Arrays.asList(5), AdMgr.getAdMgr().getRadioListPos());
	}

	@Test
	public void monitorReportReachesTheServer() {
		// Reports from earlier tests stay in the list. The size taken here is the index at which
		// this test's report appears.
		int before = CoreHandlers.MONITOR_REPORTS.size();
		MonitorDataMan.getDataMan().transfer("creative-9", "tingshu-booklist-click");
		Waits.until(() -> CoreHandlers.MONITOR_REPORTS.size() > before);

		String[] report = CoreHandlers.MONITOR_REPORTS.get(before);
		// The report array holds the event name first and the creative id second, the reverse of
		// the argument order passed to transfer.
		assertEquals("tingshu-booklist-click", report[0]);
		assertEquals("creative-9", report[1]);
	}
}
