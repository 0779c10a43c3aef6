/*
 * Robolectric tests for the article-list screens opened through TataForwardHelper: one category's
 * article list, the listening-course grid, and the essay list. One test also checks how cached
 * rows, a short reply and a failing request change what the list shows. Each screen is started
 * from a bare activity, and next() builds whichever class the recorded Intent names. Tests that
 * swap stub routes depend on the @After hook to restore them, so one test's reply handlers never
 * leak into another.
 */
package com.tormevex.etool.etata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import testsupport.Waits;
import testsupport.Routes;

@RunWith(RobolectricTestRunner.class)
public class CategoryListsTest {

	/**
	 * This activity only records the Intents the helpers start; it is never shown.
	 */
	private Activity from;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		from = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void restoreRoutes() {
		// Undoes every Routes.replace a test made, so the default stub replies are back before the
		// next test.
		Routes.restore();
	}

	/**
	 * Builds the activity class named in the last recorded Intent and passes that Intent to it; an
	 * unknown class name fails the test with an AssertionError.
	 */
	private Activity next() {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
		} catch (ClassNotFoundException e) {
			// Wrapped as an AssertionError so a wrong target class shows up as a test failure
			// rather than an error from a checked exception.
			throw new AssertionError(e);
		}
	}

	@Test
	public void articleListOfOneCategory() {
		TataForwardHelper.toCategoryActicleActivity(from, "meiriyiju", "每日一句");
		Activity activity = next();
		ListView list = (ListView) activity.findViewById(R.id.xListView);
		// The default stub reply holds three articles for this category, so a count of 3 means the
		// load has finished.
		Waits.until(() -> list.getAdapter().getCount() == 3);
		assertEquals("每日一句", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
		// The reply is also stored as a preference keyed by category, and the test waits for that
		// write because it can land after the rows appear.
		Waits.until(() -> SuperDataMan.getPref("etata_article_daily_meiriyiju", "").contains("Practice makes perfect"));
	}

	@Test
	public void aShortReplyDropsTheCachedRowsAndAFailureSaysTheListIsEmpty() {
		Routes.replace("api.example", "/api/api.s", "QueryTataNewHistoryCategoryIndexHandler",
				request -> StubServer.datas(Arrays.asList(StubServer.GSON.fromJson(
						"{\"id\":7009,\"title\":\"Only one today\",\"type\":\"read\"}", Object.class))));
		TataActicle a = new TataActicle();
		a.setTitle("cached");
		a.setType("read");
		// The same article is saved three times, so the cache holds three rows before the screen
		// opens.
		TataDataMan.getDataMan().saveDailyCacheByCategory("meiriyiju", Arrays.asList(a, a, a));
		assertEquals(3, TataDataMan.getDataMan().loadDailyCacheByCategory("meiriyiju").size());

		TataForwardHelper.toCategoryActicleActivity(from, "meiriyiju", "每日一句");
		Activity activity = next();
		ListView list = (ListView) activity.findViewById(R.id.xListView);
		// the cached rows are shown first; a reply of fewer than three rows leaves the list empty
		Waits.until(() -> SuperDataMan.getPref("etata_article_daily_meiriyiju", "").contains("Only one today"));
		// Checked only after the new reply has been stored, so any cached rows shown first have
		// already been replaced by the empty list.
		assertEquals(0, list.getAdapter().getCount());

		Routes.replace("api.example", "/api/api.s", "QueryTataNewHistoryCategoryIndexHandler",
				request -> {
					// A handler that throws makes the request fail, which drives the screen's
					// failure path.
					throw new IllegalStateException("down");
				});
		// This opens a different category from the one cached above, so no cached rows appear
		// ahead of the failure text.
		TataForwardHelper.toCategoryActicleActivity(from, "daily", "每日一句");
		Activity failed = next();
		TextView desc = (TextView) failed.findViewById(R.id.desc);
		Waits.until(() -> "当前列表没有内容".equals(desc.getText().toString()));
	}

	@Test
	public void listeningCourseCategoryAsAGrid() {
		TataForwardHelper.toTingliCategoryActicleActivity(from, "tingli", "IELTS");
		Activity activity = next();
		GridView grid = (GridView) activity.findViewById(R.id.topicList);
		// The listening category shows its items in a GridView instead of a ListView.
		Waits.until(() -> grid.getAdapter().getCount() == 3);
		assertEquals("IELTS", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
	}

	@Test
	public void essayList() {
		TataForwardHelper.toDuokanMeiwenActicleActivity(from);
		Activity activity = next();
		ListView list = (ListView) activity.findViewById(R.id.xListView);
		Waits.until(() -> list.getAdapter().getCount() == 3);
		assertEquals("美文欣赏", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
		// kept in the background
		Waits.until(() -> SuperDataMan.getPref("etata_article_daily_duokan_meiwen", "").contains("The Road Not Taken"));
	}
}
