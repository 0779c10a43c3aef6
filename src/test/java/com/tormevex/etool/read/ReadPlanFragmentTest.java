/*
 * Drives ReadPlanFragment inside a bare FragmentActivity against the stub server. Setup empties
 * the reading history and gives the host a container with the main_container id. The test then
 * seeds two articles, attaches the fragment and checks its totals, daily line, history list and
 * clear button, and that the detail button navigates.
 */
package com.tormevex.etool.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class ReadPlanFragmentTest {

	private FragmentActivity host;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// History lives in the shared ReadDataMan singleton, so it is cleared before each test;
		// otherwise articles saved by earlier tests would change the counts.
		ReadDataMan.getReadDataMan().removeAllHistory();
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout container = new FrameLayout(host);
		container.setId(R.id.main_container);
		host.setContentView(container);
	}

	/**
	 * Builds an article through Gson, with id and articleId both set to id; the title is pasted
	 * into the JSON unescaped, so it must hold no quotes.
	 */
	private static ReadActicle article(long id, String title) {
		return new com.google.gson.Gson().fromJson("{\"id\":" + id + ",\"articleId\":" + id + ",\"title\":\"" + title + "\"}", ReadActicle.class);
	}

	@Test
	public void planShowsTotalsChartsDailyLineAndHistoryAndClearsIt() {
		ReadDataMan man = ReadDataMan.getReadDataMan();
		man.saveHistoryReadActicle(article(9101, "How Bees Talk"));
		man.saveHistoryReadActicle(article(9102, "A Walk in Kyoto"));
		ReadPlanFragment plan = new ReadPlanFragment();
		host.getSupportFragmentManager().beginTransaction().add(R.id.main_container, plan).commitNow();
		View view = plan.getView();

		// The expected totals are read from the data manager, so these lines check the formatting
		// and units rather than the counting.
		assertEquals(man.getTotalHistorySize() + " 篇", ((TextView) view.findViewById(R.id.readNumText)).getText().toString());
		assertEquals(man.getTotalReadDay() + " 天", ((TextView) view.findViewById(R.id.dayText)).getText().toString());
		TextView daily = view.findViewById(R.id.dailyLineText);
		// The daily line is filled in only after the view exists, so it is polled.
		Waits.until(() -> "The limits of my language mean the limits of my world.".equals(daily.getText().toString()));

		ListView list = view.findViewById(R.id.xListView);
		assertEquals(2, plan.mAdapter.getCount());
		// The second article saved is row 0, so the list shows the newest first.
		assertEquals("A Walk in Kyoto", plan.mAdapter.getItem(0).getTitle());
		view.findViewById(R.id.deleteHistoryBtn).performClick();
		// Header views are subtracted so that only history rows are counted.
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertEquals(View.GONE, view.findViewById(R.id.historyLabel).getVisibility());
		assertTrue(man.listHistorys().isEmpty());

		view.findViewById(R.id.detailBtn).performClick();
		// The click commits a transaction that does not run at once; executing pending
		// transactions lets findFragmentById see the new fragment.
		host.getSupportFragmentManager().executePendingTransactions();
		assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof ReadStatFragment);
	}
}
