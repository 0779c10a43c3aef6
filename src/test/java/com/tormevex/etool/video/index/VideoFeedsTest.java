/*
 * Checks the two video feed screens against the stub server: the latest feed hosted as a fragment,
 * and the category screen whose picker grid switches the listed videos.
 */
package com.tormevex.etool.video.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedsTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void latestVideosFeed() {
		FragmentActivity latest = VideoChannelsTest.host(new VideoIndexFragment());
		ListView list = (ListView) latest.findViewById(R.id.xListView);
		Waits.until(() -> VideoChannelsTest.rows(list).getCount() == 6);
		// Besides being listed, the fetched feed is kept as a preference string, checked here by a
		// title it must contain.
		assertTrue(SuperDataMan.getPref("evideo_article_newdaily", "").contains("The history of tea"));
		assertEquals("How do vaccines work?", VideoChannelsTest.text(list, 0, R.id.title).getText().toString());
		assertEquals("05:12", VideoChannelsTest.text(list, 0, R.id.timeLabel).getText().toString());
	}

	@Test
	public void videosByCategoryWithThePicker() {
		Activity activity = Robolectric.buildActivity(VideoByCategoryActivity.class).setup().get();
		GridView picker = (GridView) activity.findViewById(R.id.navigationList);
		ListView list = (ListView) activity.findViewById(R.id.xListView);
		Waits.until(() -> picker.getAdapter().getCount() == 5 && VideoChannelsTest.rows(list).getCount() > 0);

		// Picks the grid cell at position 3 with id 3; the banner title is asserted without
		// waiting, while the list reloads in the background.
		picker.performItemClick(null, 3, 3);
		assertEquals("Grammar", ((TextView) activity.findViewById(R.id.bannerTitle)).getText().toString());
		// Waiting on the first title as well as the count stops a stale list that also had two
		// rows from passing too early.
		Waits.until(() -> VideoChannelsTest.rows(list).getCount() == 2
				&& "Present perfect in 5 minutes".equals(VideoChannelsTest.text(list, 0, R.id.title).getText().toString()));
		assertEquals("Saying th correctly", VideoChannelsTest.text(list, 1, R.id.title).getText().toString());
	}
}
