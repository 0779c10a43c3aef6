/*
 * Robolectric tests of the kouyu home page, the course index and the loading of stored practice
 * history, run against a stub server. The home test stores two scored sentences and one practised
 * article through KouyuDataMan. It then checks the counters, the last points of both charts, the
 * daily line, the note it opens and clearing the history. The last test plants an unreadable
 * history and resets the KouyuDataMan singleton by reflection, so the stored days are loaded again
 * as after a restart.
 */
package com.tormevex.etool.kouyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.note.NoteDetailActivity;
import com.tormevex.etool.listen.ListenActicle;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class KouyuHomeTest {

	@Before
	public void setUp() throws Exception {
		// The data managers read the application context from AppContextHolder.
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
	}

	@Test
	public void homeShowsTodaysPracticeChartsDailySentenceAndHistory() throws Exception {
		// two sentences scored today, as KouyuView stores them, and one dubbing article practised
		KouyuDataMan.getDataMan().saveKouyuStat("Could I have a flat white, please?", "Could I have a flat white please");
		KouyuDataMan.getDataMan().saveKouyuStat("Would you like anything else?", "Would you like anything");
		ListenActicle article = GsonHolder.getInstance().getGson().fromJson(
				"{\"id\":9001,\"title\":\"Ordering Coffee in London\",\"mp3TimeComsume\":95000}", ListenActicle.class);
		KouyuDataMan.getDataMan().saveHistoryListenActicle(article);

		KouyuActivity activity = Robolectric.buildActivity(KouyuActivity.class).setup().get();
		// PeiyinDubbingTest.page returns the view of the activity's KouyuIndexFragment page.
		View home = PeiyinDubbingTest.page(activity, KouyuIndexFragment.class);
		assertEquals("2 条", text(home, R.id.lookUpText));
		assertEquals("1 天", text(home, R.id.dayText));
		int avg = KouyuDataMan.getDataMan().listRecentTotalAvgKouyuScores();
		// The score depends on the scoring, so only a range is checked, and the label must show
		// the same number.
		assertTrue(avg > 50 && avg < 100);
		assertEquals(avg + " 分", text(home, R.id.readNumText));
		// the first chart counts today's records at the last point, the second their mean score
		assertEquals(2f, lastPoint(home, R.id.line_chart), 0f);
		// A tolerance of 1 allows for the chart holding a float while the label shows an int.
		assertEquals(avg, lastPoint(home, R.id.line_chart2), 1f);
		// The daily line comes from the server later, so the test polls for it.
		Waits.until(() -> "The limits of my language mean the limits of my world.".equals(text(home, R.id.dailyLineText)));
		// 详情 opens the daily line, a baike article of one line, as a note
		home.findViewById(R.id.detailBtn).performClick();
		Intent[] opened = new Intent[1];
		Waits.until(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(NoteDetailActivity.class.getName(), opened[0].getComponent().getClassName());

		ListView history = (ListView) home.findViewById(R.id.xListView);
		assertEquals(1, history.getAdapter().getCount() - history.getHeaderViewsCount());
		// mp3TimeComsume is in milliseconds: 95000 ms is 95 s, shown as 01:35.
		assertEquals("01:35", text(history.getAdapter().getView(history.getHeaderViewsCount(), null, history), R.id.subtitle));
		home.findViewById(R.id.deleteHistoryBtn).performClick();
		// Clearing asks for confirmation first; okBtn confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		assertEquals("已清除", ShadowToast.getTextOfLatestToast());
		assertEquals(0, history.getAdapter().getCount() - history.getHeaderViewsCount());
		// With no history left, the delete button is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.deleteHistoryBtn).getVisibility());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The value of the chart's last point (today), as the code handed it to the chart. */
	private static float lastPoint(View root, int chartId) throws Exception {
		// The chart's entries are read through the field named "data" by reflection.
		java.lang.reflect.Field field = LineChart.class.getDeclaredField("data");
		field.setAccessible(true);
		LineData data = (LineData) field.get(root.findViewById(chartId));
		List<Entry> entries = ((com.github.mikephil.charting.data.LineDataSet) data.getDataSets().get(0)).getEntries();
		// One point per day for seven days; index 6 is today.
		assertEquals(7, entries.size());
		return entries.get(6).getVal();
	}

	@Test
	public void courseIndexOpensFromTheHome() {
		KouyuActivity activity = Robolectric.buildActivity(KouyuActivity.class).setup().get();
		PeiyinDubbingTest.page(activity, KouyuIndexFragment.class).findViewById(R.id.indexRightBtn).performClick();
		android.content.Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
		KouyuCourseActivity courses = Robolectric.buildActivity(KouyuCourseActivity.class, next).setup().get();
		ListView list = (ListView) courses.findViewById(R.id.topicList);
		// Everyday English (three articles: two rows of tiles) and Travel English (one), each under a header
		Waits.until(() -> list.getAdapter().getCount() == 5);
		View header = list.getAdapter().getView(0, null, list);
		assertEquals("Everyday English", text(header, R.id.title));
		View tiles = list.getAdapter().getView(1, null, list);
		assertEquals("Ordering Coffee in London", text(tiles, R.id.title));
		assertEquals("Small Talk About the Weather", text(tiles, R.id.title2));
	}

	@Test
	public void aHistoryThatCantBeReadLosesNoPastDays() throws Exception {
		com.tormevex.etool.common.dta.SuperDataMan.savePref("listen_article_kouyu_days", "[\"2026-01-05\"]");
		// "{" is not valid JSON, so the total history cannot be parsed.
		com.tormevex.etool.common.dta.SuperDataMan.savePref("listen_article_kouyu_total_history", "{");
		// loaded afresh, as on the next start of the app
		KouyuDataMan.getDataMan().getPersistDays().clear();
		java.lang.reflect.Field instance = KouyuDataMan.class.getDeclaredField("readDataMan");
		instance.setAccessible(true);
		instance.set(null, null);
		try {
			KouyuDataMan.getDataMan().saveKouyuStat("Where is the station?", "Where is the station");
			// Saving a new score must keep the earlier day in the stored day list, even though the
			// total history could not be read.
			assertTrue(com.tormevex.etool.common.dta.SuperDataMan.getPref("listen_article_kouyu_days", "").contains("2026-01-05"));
		} finally {
			// the next test loads what it finds, as after a restart
			KouyuDataMan.getDataMan().getPersistDays().clear();
			instance.set(null, null);
		}
	}
}
