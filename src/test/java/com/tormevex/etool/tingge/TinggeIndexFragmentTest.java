/*
 * Robolectric test that shows the home feed fragment in a bare FragmentActivity and waits for
 * StubServer's five items. It then taps the second item and checks that a ListenActicle with id
 * 101 reaches the started player through the "la" extra.
 */
package com.tormevex.etool.tingge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.listen.ListenActicle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class TinggeIndexFragmentTest {

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
	}

	@Test
	public void homeFeedListsRowsAndOpensAListenRowInThePlayer() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TinggeIndexFragment feed = new TinggeIndexFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
		// Polls the fragment's own acticles field, which the asynchronous load fills.
		Waits.until(() -> feed.acticles.size() == 5);
		assertEquals("A Morning at the Farmers' Market", feed.acticles.get(1).getTitle());

		ListView list = (ListView) feed.getView().findViewById(R.id.xListView);
		// Position 1 matches acticles.get(1) above, and a null view is enough for
		// performItemClick.
		list.performItemClick(null, 1, 0);
		Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The id travels inside the Serializable "la" extra.
		assertEquals(101L, (long) ((ListenActicle) player.getSerializableExtra("la")).getId());
	}
}
