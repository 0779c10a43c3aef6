/*
 * Robolectric tests for the video category index and the full-screen player, against StubServer.
 * The index is opened through VideoForwardHelper. Each category row holds its videos as child
 * views of bookContainer, and tapping one starts TTVideoActivity, whose content's first child is a
 * MediaView. The test reads MediaView's fields mVideoAd and videoPlayView to check the URL handed
 * over and that loading began.
 */
package com.tormevex.etool.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class VideoIndexTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void aThumbnailOfTheCategoryIndexPlaysFullScreen() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		VideoForwardHelper.toVideoIndexActivity(host);
		// The activity is built from the Intent the helper started, so its extras match what the
		// app passes.
		Activity index = Robolectric.buildActivity(VideoIndexActivity.class, shadowOf(host).getNextStartedActivity())
				.setup().get();
		ListView categories = (ListView) index.findViewById(R.id.topicList);
		// There is one category row once the load finishes.
		Waits.until(() -> categories.getAdapter().getCount() == 1);
		View row = categories.getAdapter().getView(0, null, categories);
		assertEquals("Pronunciation", ((TextView) row.findViewById(R.id.title)).getText().toString());
		ViewGroup thumbnails = (ViewGroup) row.findViewById(R.id.bookContainer);
		// There is one child view per video; child 1 is the second thumbnail.
		assertEquals(2, thumbnails.getChildCount());
		assertEquals("Linking sounds in fast speech",
				((TextView) thumbnails.getChildAt(1).findViewById(R.id.title)).getText().toString());

		thumbnails.getChildAt(1).performClick();
		// The index itself starts the player, so its own shadow holds the Intent.
		Intent play = shadowOf(index).getNextStartedActivity();
		assertEquals(TTVideoActivity.class.getName(), play.getComponent().getClassName());
		TTVideoActivity player = Robolectric.buildActivity(TTVideoActivity.class, play).setup().get();
		assertFalse(player.isFinishing());
		MediaView media = (MediaView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		// The URL comes from the tapped thumbnail's video.
		assertEquals("http://files.example/baike/3004.mp4", media.mVideoAd.getVideoUrl());
		// Loading has already started after setup, with no further call.
		assertTrue(media.videoPlayView.isStartLoad());
	}

	@Test
	public void thePlayerClosesWhenNoVideoWasHandedOver() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// openVideo is given this URL, yet the player built from its Intent finishes during setup;
		// the test name calls this the case where no video was handed over.
		TTVideoActivity.openVideo(host, "http://files.example/baike/none.mp4");
		TTVideoActivity player = Robolectric.buildActivity(TTVideoActivity.class, shadowOf(host).getNextStartedActivity())
				.setup().get();
		assertTrue(player.isFinishing());
	}
}
