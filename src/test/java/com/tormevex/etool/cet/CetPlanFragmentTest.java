/*
 * Robolectric test for the CET study-plan fragment. It records two remembered words in one word
 * list and hosts the fragment in a bare activity. It then checks the remembered-word count text,
 * the point count of both line charts, and the daily sentence loaded from the stub server. The app
 * context holder must be set before any data manager is used, so setUp sets it first.
 */
package com.tormevex.etool.cet;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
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
public class CetPlanFragmentTest {

	@Before
	public void setUp() throws Exception {
		// Set before StubServer.start and before CetDataMan is touched, because the data layer
		// reads its context through this holder.
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
	}

	@Test
	public void planShowsRememberedWordsChartsAndDailySentence() throws Exception {
		// two words ticked as remembered in a CET-4 word list, as the word book does it
		CetDataMan.getDataMan().addRememberedWords("cet4-core", "abandon");
		// Two distinct words in the same list make the count label read "2 个".
		CetDataMan.getDataMan().addRememberedWords("cet4-core", "ability");

		CetPlanFragment plan = new CetPlanFragment();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow builds the fragment's view synchronously, so the count and chart checks below
		// need no wait.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, plan).commitNow();
		View root = plan.getView();
		assertEquals("2 个", ((TextView) root.findViewById(R.id.lookUpText)).getText().toString());
		assertEquals(7, points(root, R.id.line_chart));
		assertEquals(7, points(root, R.id.line_chart2));
		// The daily sentence arrives from the stub server asynchronously, so it is polled, unlike
		// the values above.
		Waits.until(() -> "The limits of my language mean the limits of my world.".equals(((TextView) root.findViewById(R.id.dailyLineText)).getText().toString()));
		assertEquals(View.GONE, root.findViewById(R.id.deleteHistoryBtn).getVisibility());
	}

	/**
	 * Reads the chart's private field "data" by reflection and returns the entry count of its
	 * first data set; this throws if the field is missing or the chart holds no data set.
	 */
	private static int points(View root, int chartId) throws Exception {
		java.lang.reflect.Field field = LineChart.class.getDeclaredField("data");
		field.setAccessible(true);
		LineData data = (LineData) field.get(root.findViewById(chartId));
		return ((LineDataSet) data.getDataSets().get(0)).getEntries().size();
	}
}
