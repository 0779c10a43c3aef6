/*
 * Loads the radio topic grid from the stub server and taps the second topic. It then follows the
 * intent into the station filter screen, which queries the server with that topic and lists the
 * matching stations.
 */
package com.tormevex.etool.radio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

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
public class RadioTopicFragmentTest {

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
	}

	@Test
	public void topicsFromTheServerOpenTheirStationFilter() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		RadioTopicFragment topics = new RadioTopicFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, topics).commitNow();
		GridView grid = (GridView) topics.getView().findViewById(R.id.topicList);
		// The grid fills asynchronously; the stub serves three topics.
		Waits.until(() -> grid.getAdapter().getCount() == 3);

		// Position 1 is the second topic; its name goes out as the topic extra.
		grid.performItemClick(null, 1, 0);
		Intent filter = shadowOf(host).getNextStartedActivity();
		assertEquals(RadioFilterActivity.class.getName(), filter.getComponent().getClassName());
		assertEquals("world news", filter.getStringExtra("topic"));

		// the topic, space and all, reaches the server and lists its stations
		RadioFilterActivity stations = Robolectric.buildActivity(RadioFilterActivity.class, filter).setup().get();
		// The loading message is replaced once the request finishes, so its change marks the point
		// where radios can be read.
		Waits.until(() -> !"正在加载...".equals(stations.messageView.getText().toString()));
		assertEquals(1, stations.radios.size());
		assertEquals("BBC World Service", stations.radios.get(0).getName());
	}
}
