/*
 * Walks the book store screens: the ranking list opened by EtoolForwardHelper with its category
 * and cover taps, a pull-to-refresh with no network, and the category grid behind the more button.
 * Launched Intents are taken from the launching activity's shadow and fed to buildActivity for the
 * next screen. Every list is awaited by polling its adapter count, because data arrives from
 * StubServer asynchronously.
 */
package com.tormevex.etool.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.EtoolForwardHelper;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class BookStoreTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	/**
	 * Polls the shadow until a launch is recorded. The array lets the lambda keep the Intent, and
	 * each call removes the launch it returns.
	 */
	private static Intent next(Activity from) {
		Intent[] started = new Intent[1];
		Waits.until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	/**
	 * Subtracts header and footer views, so only book rows are counted.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void rankingsShowCategoriesAndCoversAndOpenThem() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		EtoolForwardHelper.toBookActivity(host);
		BookTopActivity top = Robolectric.buildActivity(BookTopActivity.class, next(host)).setup().get();
		ListView list = top.findViewById(R.id.topicList);
		// three category headers, each followed by one row of up to three covers
		Waits.until(() -> list.getAdapter().getCount() == 6);

		// Position 0 is the first category header; clicking its item view must open the list for
		// category "classic".
		View header = list.getAdapter().getView(0, null, list);
		assertEquals("Classics", ((TextView) header.findViewById(R.id.title)).getText().toString());
		header.findViewById(R.id.item).performClick();
		Intent category = next(top);
		assertEquals("classic", category.getStringExtra("category"));
		BookTopCategoryActivity books = Robolectric.buildActivity(BookTopCategoryActivity.class, category).setup().get();
		ListView bookList = books.findViewById(R.id.xListView);
		Waits.until(() -> rows(bookList) == 2);

		// Position 1 is the covers row under that header; clicking p2 must open a book whose Book
		// extra is titled "Alice's Adventures in Wonderland".
		View covers = list.getAdapter().getView(1, null, list);
		covers.findViewById(R.id.p2).performClick();
		assertEquals("Alice's Adventures in Wonderland", ((Book) next(top).getSerializableExtra("book")).getTitle());
	}

	@Test
	public void pullingToRefreshOfflineStopsTheSpinner() {
		BookTopActivity top = Robolectric.buildActivity(BookTopActivity.class).setup().get();
		ListView list = top.findViewById(R.id.topicList);
		Waits.until(() -> list.getAdapter().getCount() == 6);
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) top.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// The current network info is saved so it can be put back once the offline case is done.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		android.support.v4.widget.SwipeRefreshLayout swipe = top.findViewById(R.id.swipe_container);
		// The spinner is switched on by hand, as a pull gesture would. onRefresh with no active
		// network must switch it off once the main looper runs the posted work.
		swipe.setRefreshing(true);
		top.onRefresh();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(swipe.isRefreshing());
		shadowOf(cm).setActiveNetworkInfo(online);
	}

	@Test
	public void categoryGridOpensTheBooksOfOneCategory() {
		BookTopActivity top = Robolectric.buildActivity(BookTopActivity.class).setup().get();
		top.findViewById(R.id.moreBtn).performClick();
		BookNewMallActivity mall = Robolectric.buildActivity(BookNewMallActivity.class, next(top)).setup().get();
		GridView grid = mall.findViewById(R.id.topicList);
		Waits.until(() -> grid.getAdapter().getCount() > 0);

		// the first cell that names a category
		int cell = 0;
		// Every cell up to the match is built with getView and cast to TextView, so each of those
		// cells must be a TextView.
		while (!"Short Stories".equals(String.valueOf(((TextView) grid.getAdapter().getView(cell, null, grid)).getText()))) {
			cell++;
		}
		// A freshly built cell is clicked, and its handler must launch the category screen with
		// type "story".
		grid.getAdapter().getView(cell, null, grid).performClick();
		Intent intent = next(mall);
		assertEquals("story", intent.getStringExtra("type"));
		QuerySimpleCategoryBookActivity books = Robolectric.buildActivity(QuerySimpleCategoryBookActivity.class, intent).setup().get();
		assertEquals("Short Stories", ((TextView) books.findViewById(R.id.bannerTitle)).getText().toString());
		ListView list = books.findViewById(R.id.xListView);
		Waits.until(() -> rows(list) == 2);
	}
}
