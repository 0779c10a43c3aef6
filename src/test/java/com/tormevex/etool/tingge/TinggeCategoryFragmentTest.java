/*
 * Robolectric test that adds the category fragment to a bare FragmentActivity, lets it load from
 * StubServer, and taps its rows to check which player each one starts. Rows from every menu end up
 * in one list of three. The test tells the row kinds apart by the "la" extra of each started
 * Intent: a ListenActicle for a listen row and a Radio for a radio row.
 */
package com.tormevex.etool.tingge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.radio.Radio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class TinggeCategoryFragmentTest {

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
		// Clears whatever an earlier run stored under this key, so the list count checked below
		// comes from this run's load.
		SuperDataMan.removePref("etata_article_tingli_course_index");
	}

	@Test
	public void categoryListFlattensAllMenusAndOpensListenAndRadioRowsInTheirPlayers() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TinggeCategoryFragment fragment = new TinggeCategoryFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ListView list = (ListView) fragment.getView().findViewById(R.id.topicList);
		// Loading is asynchronous, so the test polls instead of asserting at once; row 2 is the
		// radio row that is checked here and tapped at the end.
		Waits.until(() -> list.getAdapter().getCount() == 3);
		assertEquals("Classic FM", ((TataActicle) list.getAdapter().getItem(2)).getTitle());

		list.performItemClick(null, 1, 0);
		// The start may be recorded on the application's shadow or on the host's, depending on
		// which context the row's click used, so either one ends the wait.
		Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				|| shadowOf(host).peekNextStartedActivity() != null);
		// Unlike peek, get removes the Intent, so the host's queue is empty again before the radio
		// row is tapped.
		Intent player = shadowOf(host).peekNextStartedActivity() != null ? shadowOf(host).getNextStartedActivity()
				: shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(102L, (long) ((ListenActicle) player.getSerializableExtra("la")).getId());

		// a radio row's station arrives as a map and opens in the radio player
		list.performItemClick(null, 2, 0);
		// This is asserted with no wait, so the radio row must start its player within
		// performItemClick.
		assertEquals("Classic FM", ((Radio) shadowOf(host).getNextStartedActivity().getSerializableExtra("la")).getName());
	}
}
