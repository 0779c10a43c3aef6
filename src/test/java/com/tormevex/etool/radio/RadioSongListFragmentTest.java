/*
 * Checks the station list fragment fed by the stub server. The list shows four rows and does not
 * add them again after pause and resume or after a pull to refresh. A tapped row opens the player
 * with that station. The cached index is removed in setUp so every run loads from the server.
 */
package com.tormevex.etool.radio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class RadioSongListFragmentTest {

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
		SuperDataMan.removePref("radio_mall_index_cache");
	}

	@Test
	public void stationListIsShownOnceAndAStationOpensThePlayer() {
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		RadioSongListFragment fragment = new RadioSongListFragment();
		// commitNow attaches the fragment synchronously, so its view exists for the lookup below.
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ListView list = (ListView) fragment.getView().findViewById(R.id.xListView);
		Waits.until(() -> list.getAdapter().getCount() == 4);
		// Row 1 is the second station, id 202, which the click below opens.
		assertEquals("VOA Learning English", ((Radio) list.getAdapter().getItem(1)).getName());

		// coming back to the list does not add the stations again
		host.pause().resume();
		assertEquals(4, list.getAdapter().getCount());

		// Only the position is given; the started intent carries the Radio object as the
		// serializable extra la.
		list.performItemClick(null, 1, 0);
		Intent player = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(RadioNewBrowserActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(202L, (long) ((Radio) player.getSerializableExtra("la")).getId());
	}

	@Test
	public void pullToRefreshShowsTheStationsOnce() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		RadioSongListFragment fragment = new RadioSongListFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ListView list = (ListView) fragment.getView().findViewById(R.id.xListView);
		Waits.until(() -> list.getAdapter().getCount() == 4);

		// a pull: the spinner shows until the server's list is in
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipe_container);
		// The spinner is set by hand because onRefresh is called directly rather than through a
		// swipe; the load must clear it when it ends.
		swipe.setRefreshing(true);
		fragment.onRefresh();
		Waits.until(() -> !swipe.isRefreshing());
		assertEquals(4, list.getAdapter().getCount());
	}
}
