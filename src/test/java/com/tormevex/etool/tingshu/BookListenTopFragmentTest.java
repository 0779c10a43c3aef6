/*
 * Robolectric tests for the audiobook home fragment. One test loads StubServer's carousel and
 * section rows and taps a cover; the other turns the network off and taps the carousel's right
 * button. Rows are read through the list's adapter, whose positions include header views, so data
 * rows start at getHeaderViewsCount(). A cover tap must start BooksListenActivity with the book as
 * the "TataActicle" extra.
 */
package com.tormevex.etool.tingshu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.etata.TataActicle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class BookListenTopFragmentTest {

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
		// Removes what an earlier run stored under this key before the fragment loads.
		SuperDataMan.removePref("etata_article_newdaily_topindex");
	}

	@Test
	public void homeShowsCarouselAndSectionsAndACoverOpensTheBook() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BookListenTopFragment fragment = new BookListenTopFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ViewPager carousel = (ViewPager) fragment.getView().findViewById(R.id.viewpager);
		// The carousel's two pages signal that the load has run; after that the section rows are
		// read without a further wait.
		Waits.until(() -> carousel.getAdapter().getCount() == 2);

		ListView list = (ListView) fragment.getView().findViewById(R.id.topicList);
		ListAdapter rows = list.getAdapter();
		// With one header view, for example, the section title row is position 1 and its book row
		// is position 2.
		int header = list.getHeaderViewsCount();
		View section = rows.getView(header, null, list);
		assertEquals("Children's Classics", ((TextView) section.findViewById(R.id.title)).getText().toString());
		// The row after a section title holds several books side by side, and title2 is the second
		// book.
		View books = rows.getView(header + 1, null, list);
		assertEquals("The Little Prince", ((TextView) books.findViewById(R.id.title2)).getText().toString());

		// p2 is the second cover, matching title2, so it opens book 302.
		books.findViewById(R.id.p2).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BooksListenActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(302L, (long) ((TataActicle) intent.getSerializableExtra("TataActicle")).getId());
	}

	@Test
	public void rightButtonLeavesAnEmptyCarouselAsItIs() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// offline the carousel gets no pages
		ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored at the end of the test.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network is what makes the fragment see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		BookListenTopFragment fragment = new BookListenTopFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ViewPager carousel = (ViewPager) fragment.getView().findViewById(R.id.viewpager);

		// Tapping right on a carousel with no pages must leave it at zero pages rather than fail.
		fragment.getView().findViewById(R.id.rightBtn).performClick();
		assertEquals(0, carousel.getAdapter().getCount());
		shadowOf(cm).setActiveNetworkInfo(online);
	}
}
