/*
 * Checks the daily reading index. Today's list loads two articles and saves their titles under a
 * preference key for today, and a row opens the reader. The history screen lists past days, and a
 * past day's list loads its articles with the history button hidden. A second test shows the two
 * empty-state messages: one for a day the server has nothing for, and one when no network is
 * active.
 */
package com.tormevex.etool.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.DateFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class ReadIndexListActivityTest {

	/**
	 * One day in milliseconds, 86,400,000, used to pick dates relative to now.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	private static String title(ListView list, int position) {
		// Builds the row view from the adapter, so titles can be read for rows that are not laid
		// out on screen.
		android.view.View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void todaysListOpensAnArticleAndThePastDaysList() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ReadForwardHelper.toReadIndexListActivity(host);
		ReadIndexListActivity activity = Robolectric.buildActivity(ReadIndexListActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		ListView list = activity.findViewById(R.id.xListView);
		Waits.until(() -> list.getAdapter().getCount() == 2);
		assertEquals("Why Sleep Matters for Learning", title(list, 0));
		assertEquals("A Small Town Library", title(list, 1));
		String today = DateFormatter.formatDay(System.currentTimeMillis());
		// The key is the fixed prefix plus today's formatDay string, so the list must already have
		// been saved when it loaded.
		assertTrue(SuperDataMan.getPref("read_article_daily_duokan" + today, "").contains("A Small Town Library"));

		// Position 1 is the second article, id 102.
		list.performItemClick(null, 1, 1);
		Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(102L, (long) ((ReadActicle) shadowOf(activity).getNextStartedActivity().getSerializableExtra("news")).getId());

		activity.findViewById(R.id.historyBtn).performClick();
		Intent history = shadowOf(activity).getNextStartedActivity();
		HistoryReadIndexListActivity days = Robolectric.buildActivity(HistoryReadIndexListActivity.class, history).setup().get();
		ListView dayList = days.findViewById(R.id.xListView);
		String yesterday = DateFormatter.format(System.currentTimeMillis() - DAY);
		// The history items are compared with yesterday's format string; the stub must serve that
		// day, or position stays at -1.
		int position = -1;
		for (int i = 0; i < dayList.getAdapter().getCount(); i++) {
			if (yesterday.equals(dayList.getAdapter().getItem(i))) {
				position = i;
			}
		}
		dayList.performItemClick(null, position, position);
		Intent past = shadowOf(days).getNextStartedActivity();
		assertEquals(HistoryReadListActivity.class.getName(), past.getComponent().getClassName());
		HistoryReadListActivity pastList = Robolectric.buildActivity(HistoryReadListActivity.class, past).setup().get();
		ListView pastRows = pastList.findViewById(R.id.xListView);
		Waits.until(() -> pastRows.getAdapter().getCount() == 1);
		assertEquals("Learning to Cook at Home", title(pastRows, 0));
		// The same list screen hides its history button when it shows a past day.
		assertEquals(View.GONE, pastList.findViewById(R.id.historyBtn).getVisibility());
	}

	@Test
	public void aDayWithNoArticlesAndNoNetworkSayWhy() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryReadListActivity.class);
		// Five days back is a date for which the stub server has no articles, so the empty-data
		// message appears.
		intent.putExtra("date", DateFormatter.format(System.currentTimeMillis() - 5 * DAY));
		HistoryReadListActivity empty = Robolectric.buildActivity(HistoryReadListActivity.class, intent).setup().get();
		TextView desc = empty.findViewById(R.id.desc);
		Waits.until(() -> "暂无数据".equals(desc.getText().toString()));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the offline message appears instead. The same intent is reused
		// with its date extra replaced by six days back.
		shadowOf(cm).setActiveNetworkInfo(null);
		intent.putExtra("date", DateFormatter.format(System.currentTimeMillis() - 6 * DAY));
		HistoryReadListActivity offline = Robolectric.buildActivity(HistoryReadListActivity.class, intent).setup().get();
		TextView offlineDesc = offline.findViewById(R.id.desc);
		Waits.until(() -> "请检查网络后重试".equals(offlineDesc.getText().toString()));
	}
}
