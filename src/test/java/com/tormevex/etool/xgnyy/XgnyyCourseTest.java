/*
 * Checks the course page. The fragment lists each menu as a header followed by rows of article
 * tiles. A header click starts the category screen with the menu code, and that screen shows the
 * menu's articles as a grid.
 */
package com.tormevex.etool.xgnyy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class XgnyyCourseTest {

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
	}

	@Test
	public void courseIndexHeaderOpensTheCategoryGrid() {
		// no screen of the app hosts the course page: it is put in a plain FragmentActivity
		XgnyyCourseFragment courses = new XgnyyCourseFragment();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, courses).commitNow();
		ListView list = (ListView) courses.getView().findViewById(R.id.topicList);
		// two menus: Everyday English (three articles: two rows of tiles) and Travel English (one)
		Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);

		View header = list.getAdapter().getView(0, null, list);
		assertEquals("Everyday English", ((TextView) header.findViewById(R.id.title)).getText().toString());
		// The click lands on the header's item view, and the started intent carries the menu's
		// code for the grid screen.
		header.findViewById(R.id.item).performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals("kouyu-daily", next.getStringExtra("code"));

		XgnyyCategoryActicleActivity grid = Robolectric.buildActivity(XgnyyCategoryActicleActivity.class, next).setup().get();
		GridView tiles = (GridView) grid.findViewById(R.id.topicList);
		// Three tiles, one per article of the first menu, in the stub's order.
		Waits.until(() -> tiles.getAdapter() != null && tiles.getAdapter().getCount() == 3);
		View tile = tiles.getAdapter().getView(0, null, tiles);
		assertEquals("Ordering Coffee in London", ((TextView) tile.findViewById(R.id.title)).getText().toString());
	}
}
