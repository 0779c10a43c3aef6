/*
 * Exercises the follow-read screens against the stub server: the sentence browser, the
 * one-sentence practice screen with previous and next, the comment screen for text and voice
 * replies, and the more-detail screen that scores each voice reply. Each screen is built from the
 * Intent that the previous screen or a static opener started, taken from Robolectric's shadow. The
 * stub server keeps comments in ReadHandlers.COMMENTS across tests, so setup snapshots that list
 * and the After method restores it.
 */
package com.tormevex.etool.readfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.TextCodec;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReadHandlers;
import stubserver.StubServer;
import testsupport.Posted;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class FollowReadTest {

	/** The comments the server kept before the test: the other tests count the data's. */
	private List<Map<String, Object>> comments;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Taken before each test so that comments this test posts or adds can be removed by
		// putBack.
		comments = Posted.before(ReadHandlers.COMMENTS);
	}

	/** What the test posted or deleted is put back. */
	@After
	public void putBack() {
		Posted.putBack(ReadHandlers.COMMENTS, comments);
	}

	/**
	 * Builds a fresh row through the adapter with no view to recycle, so the row can be read
	 * whether or not the ListView has laid out its children.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void articleSentencesPlayFirstLineAndRecordOpensPractice() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// openFollowRead only starts an Intent from the host; the browser itself is built from
		// that Intent.
		FollowReadBrowserActivity.openFollowRead("9001", "listen", host);
		FollowReadBrowserActivity activity = Robolectric.buildActivity(FollowReadBrowserActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		ListView list = activity.findViewById(R.id.xListView);
		// Sentences are loaded from the server asynchronously; the stub article 9001 holds three.
		Waits.until(() -> list.getAdapter().getCount() == 3);
		View first = row(list, 0);
		assertEquals("Good morning, how are you today?", ((TextView) first.findViewById(R.id.content)).getText().toString());
		assertEquals("早上好，你今天好吗？", ((TextView) first.findViewById(R.id.cnContent)).getText().toString());
		assertEquals("2人跟读", ((TextView) first.findViewById(R.id.followReadNumText)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.operateBar).getVisibility());
		// The first line's audio is fetched into the cache to be played.
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "followread");
		// Exactly one file in the followread cache dir shows that only the first line's audio was
		// fetched, not all three.
		Waits.until(() -> cached.list() != null && cached.list().length == 1);
		// The sentences are cached in TextCodec's form.
		assertTrue(SuperDataMan.getPref("followread_article_9001_listen", "").contains(TextCodec.encode("I am fine, thank you.")));
		// Reading the list back through the data manager gives plain text again, which shows the
		// cache is decoded on load; index 1 is the second sentence.
		assertEquals("I am fine, thank you.", FollowReadDataMan.getDataMan().loadFollowReads("9001", "listen").get(1).getContent());

		first.findViewById(R.id.recordBtn).performClick();
		// The practice screen may start after an async step, so the test waits for it to be peeked
		// before taking it.
		Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent practice = shadowOf(activity).getNextStartedActivity();
		assertEquals(FollowReadDetailActivity.class.getName(), practice.getComponent().getClassName());
	}

	@Test
	public void sentenceWithNoAudioAndArticleWithNoSentences() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FollowReadBrowserActivity.openFollowRead("9001", "listen", host);
		FollowReadBrowserActivity activity = Robolectric.buildActivity(FollowReadBrowserActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		ListView list = activity.findViewById(R.id.xListView);
		Waits.until(() -> list.getAdapter().getCount() == 3);
		// Row 2, the third sentence, has no audio, so pressing play gives the network-failure
		// toast instead of playing.
		row(list, 2).findViewById(R.id.playBtn).performClick();
		assertEquals("读取数据失败，请检查网络", ShadowToast.getTextOfLatestToast());

		// Article 9999 has no sentences on the stub server, so the browser shows its empty-state
		// text in desc.
		FollowReadBrowserActivity.openFollowRead("9999", "listen", host);
		FollowReadBrowserActivity empty = Robolectric.buildActivity(FollowReadBrowserActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		TextView desc = empty.findViewById(R.id.desc);
		Waits.until(() -> "未有跟读内容".equals(desc.getText().toString()));
	}

	@Test
	public void practiseOneSentenceStepsToPreviousAndNext() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Resolving the link may fetch data first, which is why the test waits for the started
		// Activity.
		LinkRouter.openByTypeAndId("501", "followread", host);
		Waits.until(() -> shadowOf(host).peekNextStartedActivity() != null);
		FollowReadDetailActivity detail = Robolectric.buildActivity(FollowReadDetailActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		TextView content = detail.findViewById(R.id.content);
		assertEquals("Good morning, how are you today?", content.getText().toString());
		TextView commentBtn = detail.findViewById(R.id.commentBtn);
		// The comment count comes from the server after the text is set, hence the wait for "1".
		Waits.until(() -> "1".equals(commentBtn.getText().toString()));
		// First sentence: the list is fetched for next; there is no previous.
		View next = detail.findViewById(R.id.nextBtn);
		// Next becomes visible only once the sentence list has been fetched.
		Waits.until(() -> next.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.prevBtn).getVisibility());

		next.performClick();
		// Two steps from the first of three sentences reach the last one, where next hides and
		// previous shows.
		next.performClick();
		assertEquals("See you later.", content.getText().toString());
		assertEquals(View.GONE, next.getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.prevBtn).getVisibility());
		detail.findViewById(R.id.prevBtn).performClick();
		assertEquals("I am fine, thank you.", content.getText().toString());
	}

	/** Signed in, opens the follow-read of listen 9001 and the comments of its first sentence. */
	private FollowReadCommentActivity openFirstSentenceComments() {
		// Posting needs a signed-in user, so sign-in comes before any screen is built.
		com.tormevex.etool.comment.CommentActivityTest.signIn();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FollowReadBrowserActivity.openFollowRead("9001", "listen", host);
		FollowReadBrowserActivity activity = Robolectric.buildActivity(FollowReadBrowserActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		ListView list = activity.findViewById(R.id.xListView);
		Waits.until(() -> list.getAdapter().getCount() == 3);
		// Tapping the follow-read count on the first row is what opens that sentence's comment
		// screen.
		row(list, 0).findViewById(R.id.followReadNumText).performClick();
		FollowReadCommentActivity comments = Robolectric.buildActivity(FollowReadCommentActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// Waits for the one stored comment to load, so callers can read rows straight away.
		Waits.until(() -> comments.list.size() == 1);
		return comments;
	}

	@Test
	public void sentenceCommentsShowReadScoresAndTakeAPost() {
		FollowReadCommentActivity comments = openFirstSentenceComments();
		ListView rows = comments.findViewById(R.id.commentList);
		// The first row after the headers is the first comment.
		View voice = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("Tom", ((TextView) voice.findViewById(R.id.commentNickname)).getText().toString());
		assertEquals("100分", ((TextView) voice.findViewById(R.id.scoresText)).getText().toString());

		((android.widget.EditText) comments.findViewById(com.tormevex.publish.PublishResources.IdRes.tv_comment_fake)).setText("Nice and clear!");
		comments.findViewById(com.tormevex.publish.PublishResources.IdRes.tv_publish).performClick();
		Waits.until(() -> "发布成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		// The post is the last entry appended on the server; targetId 501 is the sentence's id and
		// source marks it as a follow-read comment.
		java.util.Map<String, Object> posted = ReadHandlers.COMMENTS.get(ReadHandlers.COMMENTS.size() - 1);
		assertEquals("Nice and clear!", posted.get("content"));
		assertEquals("501", posted.get("targetId"));
		assertEquals("followread", posted.get("source"));
	}

	@Test
	public void voiceReplyOnASentenceIsUploadedAndPosted() throws Exception {
		FollowReadCommentActivity comments = openFirstSentenceComments();

		// Hold the record button, let the microphone fill the file, release after a second.
		com.tormevex.publish.view.PublishAudioRecorder recorder = comments.findViewById(com.tormevex.publish.PublishResources.IdRes.lv_record);
		View record = comments.findViewById(com.tormevex.publish.PublishResources.IdRes.im_record);
		// ACTION_DOWN starts recording into the file at getVoicePath; the bytes written next are
		// the voice that is later compared with the upload.
		record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		byte[] voice = "ftypM4A stub voice of good morning".getBytes("ISO-8859-1");
		java.nio.file.Files.write(new java.io.File(recorder.getVoicePath()).toPath(), voice);
		// Release is held back until at least one second is recorded, so speakTime can be checked
		// against 1000 ms.
		Waits.until(() -> recorder.getRecordLengthInMillis() >= 1000);
		record.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
		// Lets the main looper run the work posted by the release for 300 ms, so that recording
		// has stopped before the check.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
		assertEquals(false, recorder.isRecordingActive());

		comments.findViewById(com.tormevex.publish.PublishResources.IdRes.tv_publish).performClick();
		Waits.until(() -> "发布成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		java.util.Map<String, Object> posted = ReadHandlers.COMMENTS.get(ReadHandlers.COMMENTS.size() - 1);
		assertEquals("501", posted.get("targetId"));
		String url = (String) posted.get("speakUrl");
		assertTrue(url, url.startsWith("http://files.example/filesystem/get?id="));
		// The part after "id=" (3 characters, hence the +3) is the key under which the stub file
		// store keeps the bytes; they must match what was written.
		org.junit.Assert.assertArrayEquals(voice, stubserver.UserHandlers.FILES.get(url.substring(url.indexOf("id=") + 3)));
		assertTrue(Long.parseLong(String.valueOf(posted.get("speakTime"))) >= 1000);
	}

	@Test
	public void moreDetailShowsTheSentenceAndScoresEachVoiceReply() {
		// Copies the stored comment at index 1, the voice reply that scores 100, and gives it a
		// new id, label and recognised text; putBack removes it after the test.
		java.util.Map<String, Object> partial = new java.util.HashMap<String, Object>(ReadHandlers.COMMENTS.get(1));
		partial.put("id", 7100);
		partial.put("fromLabel", "Amy");
		partial.put("translateText", "good morning how are you");
		ReadHandlers.COMMENTS.add(partial);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FollowReadMoreDetailActivity.open("501", host);
		Waits.until(() -> shadowOf(host).peekNextStartedActivity() != null);
		FollowReadMoreDetailActivity detail = Robolectric.buildActivity(FollowReadMoreDetailActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		ListView rows = detail.findViewById(R.id.commentList);
		assertEquals("Good morning, how are you today?", ((TextView) rows.findViewById(R.id.contentText)).getText().toString());
		// The header shows the sentence at once, but the two replies and the header's count arrive
		// later.
		Waits.until(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 2);
		Waits.until(() -> "查看全部评论（2）".equals(((TextView) rows.findViewById(R.id.commentText)).getText().toString()));
		// Newest first.
		View amy = row(rows, rows.getHeaderViewsCount());
		View tom = row(rows, rows.getHeaderViewsCount() + 1);
		assertEquals("Tom", ((TextView) tom.findViewById(R.id.commentNickname)).getText().toString());
		assertEquals("100分", ((TextView) tom.findViewById(R.id.scoresText)).getText().toString());
		// Five of the sentence's six words were read.
		assertEquals("83分", ((TextView) amy.findViewById(R.id.scoresText)).getText().toString());
	}
}
