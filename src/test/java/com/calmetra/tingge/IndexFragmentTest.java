/*
 * Robolectric tests of the home screen's first page against a local stub server started before
 * each test. They open the home activity, wait for the asynchronous load, and check the header,
 * its picture, the daily list and the copy of that list kept in preferences. The first test then
 * swaps the daily-list route for one that throws, so a second start can only fill the page from
 * that copy. restoreRoutes undoes the swap after every test. The second test taps the first list
 * row and reads the article carried in the intent it starts.
 */
package com.calmetra.tingge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.listen.ListenActicle;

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
public class IndexFragmentTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@After
	public void restoreRoutes() {
		Routes.restore();
	}

	private static IndexFragment openHome() {
		Tabhome home = Robolectric.buildActivity(Tabhome.class).setup().get();
		// The first tab is current right after setup, so the current fragment is the index page
		// and this cast holds.
		return (IndexFragment) home.currentFragment;
	}

	private static String header(IndexFragment page) {
		return ((TextView) page.getView().findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void dailyListFromTheServerThenFromTheCache() {
		IndexFragment page = openHome();
		Waits.until(() -> page.currentArticle != null);

		assertEquals("How Sleep Shapes Memory<科学>", header(page));
		// the header's picture, which the server answers as it answers every picture its data names
		ImageView picture = page.getView().findViewById(R.id.mainimage);
		Waits.until(() -> picture.getDrawable() != null);
		assertEquals(2, page.adapter.getCount());
		assertEquals("Ordering Coffee Like a Local", page.adapter.getItem(0).getTitle());
		assertEquals(View.GONE, page.noListView.getVisibility());
		// The fetched list is kept as text under this key, so finding a known title in it shows
		// the response was stored.
		assertTrue(SuperDataMan.getPref("listen_article_daily", "").contains("The Story Behind the Olympic Rings"));

		// the server is down: the next start shows the cached list and keeps it
		Routes.replace("listen-api.example", "/appapi/api.s", "QueryListenDailyActicleHandler", request -> {
			throw new IllegalStateException("down");
		});
		IndexFragment cached = openHome();
		assertEquals("How Sleep Shapes Memory<科学>", header(cached));
		// The cached list fills in after start, so the empty view is waited on before the count is
		// read.
		Waits.until(() -> cached.noListView.getVisibility() == View.GONE);
		assertEquals(2, cached.adapter.getCount());
	}

	@Test
	public void aTappedDailyItemOpensItsArticle() {
		IndexFragment page = openHome();
		Waits.until(() -> page.adapter.getCount() == 2);
		ListView list = page.getView().findViewById(R.id.xListView);
		// Positions include header rows, so getHeaderViewsCount() is the first data row, which
		// holds "Ordering Coffee Like a Local".
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent[] opened = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so the lambda keeps what it
		// took in the array for the lines below.
		Waits.until(() -> (opened[0] = shadowOf(page.getActivity()).getNextStartedActivity()) != null);
		ListenActicle article = (ListenActicle) opened[0].getSerializableExtra("la");
		assertEquals("Ordering Coffee Like a Local", article.getTitle());
		assertEquals("http://listen.example/audio/3102.mp3", article.getMp3path());
	}
}
