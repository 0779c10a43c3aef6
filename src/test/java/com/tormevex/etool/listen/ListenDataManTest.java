/*
 * Tests the ListenDataMan singleton's listening statistics and favourites against the stub server.
 * ListenHandlers.KEPT records the key and value pairs the server received and is cleared before
 * each test; since local history is not cleared, the checks compare with counts read at the start.
 */
package com.tormevex.etool.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tormevex.etool.AppContextHolder;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ListenHandlers;
import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class ListenDataManTest {

	private final ListenDataMan data = ListenDataMan.getListenDataMan();

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
		ListenHandlers.KEPT.clear();
	}

	private static ListenActicle article(long id, String title) {
		ListenActicle a = new ListenActicle();
		a.setId(id);
		a.setTitle(title);
		return a;
	}

	@Test
	public void listeningStatsCountEachArticleOnceOnToday() {
		int total = data.getTotalHistorySize();
		// The week map is keyed "0" to "6", and this test takes "6" as today.
		int today = (Integer) data.listRecentListenDay().get("6");
		// A fresh id each run, so the first save is new even though history survives from earlier
		// runs.
		String id = "stat-" + System.nanoTime();
		data.saveHistoryListenStat(id);
		// Saving the same id twice must add only one to the total and to today.
		data.saveHistoryListenStat(id);
		assertEquals(total + 1, data.getTotalHistorySize());
		Map<String, Object> week = data.listRecentListenDay();
		assertEquals(7, week.size());
		assertEquals(today + 1, week.get("6"));
		assertTrue(data.getTotalReadDay() >= 1);
	}

	@Test
	public void favouriteIsKeptListedAndItsIdsSyncedThenRemoved() {
		ListenActicle bees = article(102L, "How Bees Talk to Each Other");
		// Removed first, so adding starts from a known absent state.
		data.delFavor(bees);
		data.addFavor(bees);
		assertTrue(data.containFavor(bees));
		assertEquals("How Bees Talk to Each Other", data.listFavors().get(0).getTitle());
		Waits.until(() -> ListenHandlers.KEPT.stream()
				.anyMatch(k -> "listen_favor".equals(k[0]) && k[1].contains("102,")));

		ListenHandlers.KEPT.clear();
		data.delFavor(bees);
		assertFalse(data.containFavor(bees));
		assertTrue(data.listFavors().stream().noneMatch(a -> a.getId() == 102L));
		Waits.until(() -> ListenHandlers.KEPT.stream()
				.anyMatch(k -> "listen_favor".equals(k[0]) && !k[1].contains("102,")));
	}
}
