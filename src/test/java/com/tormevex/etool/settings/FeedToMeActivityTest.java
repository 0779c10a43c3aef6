/*
 * Checks that FeedToMeActivity refuses an empty message and posts a filled-in message to the stub
 * server, then thanks the user and closes.
 */
package com.tormevex.etool.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.tormevex.etool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StartHandlers;
import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class FeedToMeActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void feedbackIsPostedWithAppNameAndContact() {
		FeedToMeActivity feed = Robolectric.buildActivity(FeedToMeActivity.class).setup().get();
		// Only FEEDS entries from this index on belong to this test, since the list may already
		// hold earlier ones.
		int before = StartHandlers.FEEDS.size();

		// nothing typed: asked to write something, nothing sent
		feed.findViewById(R.id.sendBtn).performClick();
		assertEquals("请填写您的建议", ShadowToast.getTextOfLatestToast());
		assertEquals(before, StartHandlers.FEEDS.size());

		((EditText) feed.findViewById(R.id.fankuiEditText)).setText("Please add slower audio for beginners");
		((EditText) feed.findViewById(R.id.contactText)).setText("lina@example.com");
		feed.findViewById(R.id.sendBtn).performClick();
		// Sending is asynchronous; the screen finishes only once the post is done.
		Waits.until(feed::isFinishing);

		// The feed is stored as app name, "-", text, "--", contact, all in one string.
		assertEquals("多听英语-Please add slower audio for beginners--lina@example.com", StartHandlers.FEEDS.get(before));
		assertEquals("感谢反馈!", ShadowToast.getTextOfLatestToast());
		assertTrue(feed.isFinishing());
	}
}
