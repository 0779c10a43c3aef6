/*
 * Checks that GaokaoPlanFragment shows listening and word-learning progress read from
 * ListenDataMan and GaokaoDataMan. The test first records two listened articles and three
 * remembered words, then reads the totals and today's counts back from the same managers, so its
 * expectations hold whatever earlier runs left stored. It hosts the fragment and compares the text
 * views. It pulls the chart data out through reflection, then waits for the daily sentence fetched
 * from StubServer.
 */
package com.tormevex.etool.gaokao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.listen.ListenDataMan;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class GaokaoPlanFragmentTest {

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
	}

	@Test
	public void planShowsListenedArticlesWordsChartsAndDailySentence() throws Exception {
		// two articles listened to and three words ticked as remembered today
		ListenDataMan.getListenDataMan().saveHistoryListenStat("gk-plan-88001");
		ListenDataMan.getListenDataMan().saveHistoryListenStat("gk-plan-88002");
		for (String word : Arrays.asList("harbour", "bakery", "commute")) {
			GaokaoDataMan.getInstance().addRememberedWord("gaokao-3500", word);
		}
		int listened = ListenDataMan.getListenDataMan().getTotalHistorySize();
		// Key "6" is today's slot in the seven-day map, matching index 6, the last point of each
		// chart.
		Object listenedToday = ListenDataMan.getListenDataMan().listRecentListenDay().get("6");
		Object wordsToday = GaokaoDataMan.getInstance().getRecentWordStats().get("6");

		// no screen of the app hosts the plan page: it is put in a plain FragmentActivity
		GaokaoPlanFragment plan = new GaokaoPlanFragment();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow runs the transaction at once, so getView is non-null on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, plan).commitNow();
		View root = plan.getView();
		assertEquals(listened + " 篇", text(root, R.id.readNumText));
		assertEquals(ListenDataMan.getListenDataMan().getTotalReadDay() + " 天", text(root, R.id.dayText));
		// The word count is fixed at 3, the words added above, while the article count is compared
		// with the stored total.
		assertEquals("3 个", text(root, R.id.lookUpText));
		// the listen chart is drawn in line_chart, the word chart in line_chart2; the last point is today
		List<Entry> listen = entries(root, R.id.line_chart);
		List<Entry> words = entries(root, R.id.line_chart2);
		assertEquals(7, listen.size());
		assertEquals(((Integer) listenedToday).floatValue(), listen.get(6).getVal(), 0f);
		// The two listens saved above make today's count at least 2, though more may already be
		// stored.
		assertTrue(listen.get(6).getVal() >= 2);
		assertEquals(((Integer) wordsToday).floatValue(), words.get(6).getVal(), 0f);
		assertTrue(words.get(6).getVal() >= 3);
		Waits.until(() -> "The limits of my language mean the limits of my world.".equals(text(root, R.id.dailyLineText)));
		assertEquals(View.GONE, root.findViewById(R.id.deleteHistoryBtn).getVisibility());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static List<Entry> entries(View root, int chartId) throws Exception {
		// The chart's private data field is read by reflection, so the values checked are the ones
		// the fragment passed in.
		java.lang.reflect.Field field = LineChart.class.getDeclaredField("data");
		field.setAccessible(true);
		LineData data = (LineData) field.get(root.findViewById(chartId));
		// Only the first data set is read, and the cast takes it to be a LineDataSet of Entry.
		return (List<Entry>) ((LineDataSet) data.getDataSets().get(0)).getEntries();
	}
}
