package com.calmetra.tingge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.tormevex.etool.common.dta.SuperDataMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StartHandlers;
import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@After
	public void restoreRoutes() throws Exception {
		StartHandlers.register();
	}

	private static IndexFragment openHome() {
		Tabhome home = Robolectric.buildActivity(Tabhome.class).setup().get();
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
		assertEquals(2, page.adapter.getCount());
		assertEquals("Ordering Coffee Like a Local", page.adapter.getItem(0).getTitle());
		assertEquals(View.GONE, page.noListView.getVisibility());
		assertTrue(SuperDataMan.getPref("listen_article_daily", "").contains("The Story Behind the Olympic Rings"));

		// the server is down: the next start shows the cached list and keeps it
		StubServer.route("listen-api.example", "/appapi/api.s", "QueryListenDailyActicleHandler", request -> {
			throw new IllegalStateException("down");
		});
		IndexFragment cached = openHome();
		assertEquals("How Sleep Shapes Memory<科学>", header(cached));
		Waits.until(() -> cached.noListView.getVisibility() == View.GONE);
		assertEquals(2, cached.adapter.getCount());
	}
}
