package com.tormevex.etool.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ReadHandlers;
import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class ReadBrowserActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		ReadHandlers.register();
	}

	@Test
	public void articleOpenedByLinkShowsTextCountFavourAndHistory() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LinkRouter.openByTypeAndId("101", "read", host);
		Waits.until(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent intent = shadowOf(host).getNextStartedActivity();

		ActivityController<ReadBrowserActivity> controller = Robolectric.buildActivity(ReadBrowserActivity.class, intent).setup();
		ReadBrowserActivity activity = controller.get();
		assertEquals("Why Sleep Matters for Learning", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
		WebView web = activity.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Sleep helps the brain store new words."));
		TextView commentBtn = activity.findViewById(R.id.commentBtn);
		Waits.until(() -> "1".equals(commentBtn.getText().toString()));

		activity.findViewById(R.id.favorBtn).performClick();
		assertTrue(SuperDataMan.getPref("read_article_favor", "").contains("101"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Waits.until(() -> ReadHandlers.READ_STATS.contains("1:101"));
		controller.pause();
		assertTrue(SuperDataMan.getPref("read_article_history", "").contains("101"));
		assertTrue(SuperDataMan.getPref("read_article_total_history", "").contains("101"));

		commentBtn.performClick();
		Intent comments = shadowOf(activity).getNextStartedActivity();
		assertNotNull(comments);
		assertEquals(101L, comments.getLongExtra("targetId", 0));
		assertEquals("read", comments.getStringExtra("source"));
	}
}
