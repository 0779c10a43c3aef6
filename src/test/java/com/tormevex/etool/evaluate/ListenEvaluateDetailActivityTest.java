/*
 * Robolectric tests of the listen evaluate detail screen. One test opens it through
 * ListenEvaluateLauncher and checks that the save button flips the listen's favourite state and
 * back. The other saves a downloaded listen and checks that it is listed with its own title.
 */
package com.tormevex.etool.evaluate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenDataMan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ListenHandlers;
import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class ListenEvaluateDetailActivityTest {

	@Before
	public void setUp() {
		// The data managers read the application context from AppContextHolder.
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
	}

	@Test
	public void detailShowsTheListenAndTogglesItsFavourite() {
		ListenActicle listen = new ListenActicle();
		listen.setId(9102L);
		listen.setTitle("Booking a Hotel Room");
		// no screen of the app opens it: started the way its launcher does
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// The launcher starts the activity; the intent it built is taken from the shadow and
		// replayed.
		ListenEvaluateLauncher.open(caller, listen);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		ListenEvaluateDetailActivity detail = Robolectric.buildActivity(ListenEvaluateDetailActivity.class, intent).setup().get();
		assertEquals("Booking a Hotel Room", ((TextView) detail.findViewById(R.id.titleText)).getText().toString());

		// Preferences can outlast a test, so the starting state is read first; the test checks a
		// flip and a flip back.
		boolean favoured = ListenDataMan.getListenDataMan().containFavor(listen);
		detail.findViewById(R.id.saveBtn).performClick();
		assertEquals(!favoured, ListenDataMan.getListenDataMan().containFavor(listen));
		detail.findViewById(R.id.saveBtn).performClick();
		assertEquals(favoured, ListenDataMan.getListenDataMan().containFavor(listen));
	}

	@Test
	public void downloadedListensShowTheirOwnTitles() throws Exception {
		// Needed only for the sync that saveDownloadListen sends.
		StubServer.start();
		ListenActicle downloaded = new ListenActicle();
		downloaded.setId(9103L);
		downloaded.setTitle("Asking for Directions");
		ListenDataMan.getListenDataMan().saveDownloadListen(downloaded);
		// the download list is synced to the server: let it land before the next test
		Waits.until(() -> new java.util.ArrayList<String[]>(ListenHandlers.KEPT).stream()
				.anyMatch(k -> "listen_download".equals(k[0]) && k[1].contains("9103")));
		ListenEvaluateDetailActivity detail = Robolectric.buildActivity(ListenEvaluateDetailActivity.class,
				new Intent().putExtra("acticle", downloaded)).setup().get();
		ListView list = detail.findViewById(R.id.xListView);
		// Starts after the header views and returns on the first row with id 9103; if no row
		// matches, the error is thrown.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			if (((ListenActicle) list.getAdapter().getItem(i)).getId() == 9103L) {
				TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.title);
				assertEquals("Asking for Directions", title.getText().toString());
				return;
			}
		}
		throw new AssertionError("the download is not listed");
	}
}
