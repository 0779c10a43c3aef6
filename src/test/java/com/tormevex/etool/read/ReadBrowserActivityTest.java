/*
 * Tests the article reader against the stub server. An article opened by link shows its title,
 * body and comment count, toggles a favourite, records read stats and history, and opens its
 * comments. The page's JavaScript bridge handles notes, comment counts and translation popups.
 * Both tests build the reader from the intent a routing call started. The server's comments are
 * snapshotted and restored because the second test posts one.
 */
package com.tormevex.etool.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.tormevex.publish.PublishResources;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ReadHandlers;
import stubserver.StubServer;
import testsupport.Posted;
import testsupport.SignIn;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class ReadBrowserActivityTest {

	/** The comments the server kept before the test: the other tests count the data's. */
	private List<Map<String, Object>> comments;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		comments = Posted.before(ReadHandlers.COMMENTS);
	}

	/** What the test posted is put back. */
	@After
	public void putBack() {
		Posted.putBack(ReadHandlers.COMMENTS, comments);
	}

	@Test
	public void articleOpenedByLinkShowsTextCountFavourAndHistory() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The route takes the id first and then the type; the lookup is asynchronous, hence the
		// wait for the started intent.
		LinkRouter.openByTypeAndId("101", "read", host);
		Waits.until(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent intent = shadowOf(host).getNextStartedActivity();

		ActivityController<ReadBrowserActivity> controller = Robolectric.buildActivity(ReadBrowserActivity.class, intent).setup();
		ReadBrowserActivity activity = controller.get();
		assertEquals("Why Sleep Matters for Learning", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
		WebView web = activity.findViewById(R.id.webview);
		// The body is loaded as data with a base URL rather than by URL, so it is read from the
		// shadow's last loadDataWithBaseURL.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Sleep helps the brain store new words."));
		TextView commentBtn = activity.findViewById(R.id.commentBtn);
		// The comment count arrives after the page, from a separate request.
		Waits.until(() -> "1".equals(commentBtn.getText().toString()));

		activity.findViewById(R.id.favorBtn).performClick();
		assertTrue(SuperDataMan.getPref("read_article_favor", "").contains("101"));

		// Advancing the clock by 200 ms lets the reader's delayed work run, after which the stub
		// server holds a read stat for article 101.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Waits.until(() -> ReadHandlers.READ_STATS.contains("1:101"));
		// History is written on pause, so both history preferences are checked only after it.
		controller.pause();
		assertTrue(SuperDataMan.getPref("read_article_history", "").contains("101"));
		assertTrue(SuperDataMan.getPref("read_article_total_history", "").contains("101"));

		commentBtn.performClick();
		Intent comments = shadowOf(activity).getNextStartedActivity();
		assertNotNull(comments);
		assertEquals(101L, comments.getLongExtra("targetId", 0));
		assertEquals("read", comments.getStringExtra("source"));
	}

	@Test
	public void pageScriptNotesCountsAndTranslateGoThroughTheBridge() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ReadBrowserActivity.open(101L, host);
		Waits.until(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent intent = shadowOf(host).getNextStartedActivity();
		ReadBrowserActivity activity = Robolectric.buildActivity(ReadBrowserActivity.class, intent).setup().get();
		WebView web = activity.findViewById(R.id.webview);
		// The bridge object registered under readBrowserApi is called directly, as page script
		// would call it.
		ReadBrowserActivity.ReadBrowserApi api = (ReadBrowserActivity.ReadBrowserApi) shadowOf(web).getJavascriptInterface("readBrowserApi");
		String sentence = "Sleep helps the brain store new words.";
		// A trailing newline does not change the hash, so the sentence hashes the same with or
		// without one.
		String md5 = api.md5(sentence + "\n");
		assertEquals(api.md5(sentence), md5);

		// The surrounding spaces and the newline are trimmed from the note's content, and the
		// article id 101 becomes the note's target id as a string.
		api.showNote("  " + sentence + "\n", md5);
		Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent note = shadowOf(activity).getNextStartedActivity();
		com.tormevex.etool.note.Note sent = (com.tormevex.etool.note.Note) note.getSerializableExtra("note");
		assertEquals(sentence, sent.getContent());
		assertEquals("101", sent.getTargetId());

		// a comment posted on the sentence's note marks the sentence with the number of comments
		SignIn.phone("13800138000", "listen123");
		Activity detail = Robolectric.buildActivity(com.tormevex.etool.note.NoteDetailActivity.class, note).setup().get();
		android.widget.ListView thread = detail.findViewById(R.id.commentList);
		// Position 1 of the thread list is the row whose title shows the comment count, which is 0
		// before posting.
		TextView count = thread.getAdapter().getView(1, null, thread).findViewById(R.id.title);
		Waits.until(() -> "0".contentEquals(count.getText()));
		((android.widget.EditText) detail.findViewById(PublishResources.IdRes.tv_comment_fake)).setText("Sleep first, review later.");
		detail.findViewById(PublishResources.IdRes.tv_publish).performClick();
		Waits.until(() -> "发布成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		// The bridge takes comma-separated hashes, here one hash and a trailing comma. The reader
		// pushes its count back to the page as a JSON map inside a javascript: URL.
		api.showNoteInfo(md5 + ",");
		String stat = "javascript:window.readerController.addCommentStat({\"" + md5 + "\":1}); void 0";
		Waits.until(() -> stat.equals(shadowOf(web).getLastLoadedUrl()));

		// An empty sentence gives no note: a toast is shown and nothing starts.
		api.showNote("", md5);
		Waits.until(() -> "该笔记不支持点评".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The word, the sentence and two position values are passed as strings. Showing a
		// translation opens a popup window, and hiding it tells the page script to hide its
		// result.
		api.showTranslate("brain", sentence, "10", "20");
		Waits.until(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null);
		api.hideTranslate();
		Waits.until(() -> "javascript:window.catchWord.hideResult(); void 0".equals(shadowOf(web).getLastLoadedUrl()));
	}
}
