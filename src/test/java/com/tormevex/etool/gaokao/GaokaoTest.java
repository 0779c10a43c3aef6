/*
 * Tests the Gaokao home, category and article pages by hosting each fragment in a bare
 * FragmentActivity and loading their lists from StubServer, which setUp starts along with the app
 * context. The home tests check the sign-in button, which counts once per day in the signin_stats
 * pref, and the exam countdown against a date computed with java.time. The category test waits for
 * the menu to load and be cached, then clicks the listening row. It builds the article activity
 * from the started intent and waits for its cached rows.
 */
package com.tormevex.etool.gaokao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class GaokaoTest {

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
	}

	/** No screen of the app hosts these pages: they are put in a plain FragmentActivity. */
	static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow runs the add at once, so callers can use the fragment's view as soon as host
		// returns.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return activity;
	}

	@Test
	public void homeSignsInOncePerDayAndListsTheFeed() {
		GaokaoIndexFragment home = new GaokaoIndexFragment();
		host(home);
		// The button is looked up from the root view, so it can sit outside the fragment's own
		// view.
		TextView signIn = (TextView) home.getView().getRootView().findViewById(R.id.signInBtn);
		assertEquals("今日签到", signIn.getText().toString());
		String countdown = ((TextView) home.getView().getRootView().findViewById(R.id.dayText)).getText().toString();
		assertTrue(countdown.startsWith("距离高考"));
		// the days to the next 7 June, on a 365-day cycle that falls a day behind the calendar with each leap day
		int days = Integer.parseInt(countdown.replaceAll("[^-0-9]", ""));
		LocalDate today = LocalDate.now();
		LocalDate exam = today.withMonth(6).withDayOfMonth(7);
		// If 7 June has already passed this year, next year's is used; on 8 June, for example, it
		// counts to the 7 June after.
		long calendarDays = ChronoUnit.DAYS.between(today, exam.isBefore(today) ? exam.plusYears(1) : exam);
		// floorMod puts the gap in 0..364, so the shown count may trail the calendar by up to 7
		// days: calendarDays 100 with days 98 gives 2 and passes, while days 102 gives 363 and
		// fails.
		assertTrue(countdown, days >= 0 && Math.floorMod(calendarDays - days, 365) <= 7);

		signIn.performClick();
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		// The first click both toasts and turns the label into the signed-in day count.
		assertEquals("1天", signIn.getText().toString());
		signIn.performClick();
		assertEquals("今天已经签到了", ShadowToast.getTextOfLatestToast());
		assertEquals("1天", signIn.getText().toString());
		// A second click on the same day adds nothing, so the comma-separated pref keeps a single
		// record.
		assertEquals(1, SuperDataMan.getPref("signin_stats", "").split(",").length);

		ListView feed = (ListView) home.getView().findViewById(R.id.xListView);
		// Header and footer rows are subtracted so that only feed items are counted.
		Waits.until(() -> feed.getAdapter().getCount() - feed.getHeaderViewsCount() - feed.getFooterViewsCount() >= 2);
	}

	@Test
	public void countdownShowsTheWholeDaysLeftToTheNextSeventhOfJune() {
		GaokaoIndexFragment home = new GaokaoIndexFragment();
		host(home);
		String countdown = ((TextView) home.getView().getRootView().findViewById(R.id.dayText)).getText().toString();
		LocalDate today = LocalDate.now();
		LocalDate exam = today.withMonth(6).withDayOfMonth(7);
		// For example, on 5 June this is 2 and the label must read 1; on 7 June it is 0, and max
		// keeps the label at 0.
		long calendarDays = ChronoUnit.DAYS.between(today, exam.isBefore(today) ? exam.plusYears(1) : exam);
		// the part of today already gone is cut off; on the day itself it shows 0
		assertEquals("距离高考 " + Math.max(calendarDays - 1, 0) + " 天", countdown);
	}

	@Test
	public void categoryOpensItsArticles() {
		GaokaoCategoryFragment categories = new GaokaoCategoryFragment();
		host(categories);
		ListView list = (ListView) categories.getView().findViewById(R.id.xListView);
		// two groups: a header before each
		Waits.until(() -> SuperDataMan.getPref("gaokao_index_category_menus", "").contains("tingli")
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 5);
		// The row is built straight from the adapter rather than found on screen, and the click
		// goes through the row's own listener.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);
		assertEquals("听力训练", ((TextView) row.findViewById(R.id.title)).getText().toString());
		row.performClick();
		Intent next = shadowOf(categories.getActivity()).getNextStartedActivity();
		// The row passes its category code as the "code" extra, which the article activity then
		// loads.
		assertEquals("gaokao-tingli", next.getStringExtra("code"));

		SimpleCategoryActicleActivity articles = Robolectric.buildActivity(SimpleCategoryActicleActivity.class, next).setup().get();
		ListView rows = (ListView) articles.findViewById(R.id.xListView);
		// the reply is cached on the worker thread, then shown on the main one
		Waits.until(() -> SuperDataMan.getPref("gaokao_article_category_gaokao-tingli", "").contains("Booking a Hotel Room")
				&& rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 3);
	}
}
