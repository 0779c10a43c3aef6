/*
 * Robolectric tests for the comment screen: reading comments, posting, replying, liking, deleting
 * from the "my comments" list, refusing to post when signed out or with empty text, paging, and
 * posting a photo comment. Each test starts the stub server and snapshots its comment list; the
 * @After hook restores that list so comment counts stay the same for other tests. Comment screens
 * are always opened through the app's routers from a bare activity, and each is then built from
 * the Intent that Robolectric recorded. Server-side effects are checked through ReadHandlers'
 * COMMENTS, UPS and FILES collections.
 */
package com.tormevex.etool.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.book.txtbook.TxtBookTabFragmentTest;
import com.tormevex.etool.view.ConfirmDialog;
import com.tormevex.publish.PublishResources.IdRes;

import java.util.Map;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReadHandlers;
import stubserver.StubServer;
import testsupport.Posted;
import testsupport.SignIn;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	/** The comments the server kept before the test: the other tests count the data's. */
	private List<Map<String, Object>> comments;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Snapshot taken before any post, so putBack can undo whatever this test adds to or
		// removes from the server list.
		comments = Posted.before(ReadHandlers.COMMENTS);
	}

	/** What the test posted or deleted is put back. */
	@After
	public void putBack() {
		Posted.putBack(ReadHandlers.COMMENTS, comments);
	}

	/** Signed in as the app keeps its user. */
	public static void signIn() {
		SignIn.phone("13800138000", "listen123");
	}

	private CommentActivity open() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LinkRouter.openComment(host, 101L, "Why Sleep Matters for Learning", "read");
		// The screen gets exactly the Intent extras that LinkRouter.openComment puts, namely
		// target 101 and source "read".
		return Robolectric.buildActivity(CommentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	/**
	 * Adapter positions include any header rows, so the header count is added to turn a comment
	 * index into an adapter position; a null convertView makes each call inflate a new row.
	 */
	private static View row(ListView list, int index) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	private static void send(Activity activity, String text) {
		((EditText) activity.findViewById(IdRes.tv_comment_fake)).setText(text);
		activity.findViewById(IdRes.tv_publish).performClick();
	}

	private static Map<String, Object> lastPosted() {
		// The server appends each post at the end of its list, so the last entry is the latest
		// post; this throws if the list is empty.
		return ReadHandlers.COMMENTS.get(ReadHandlers.COMMENTS.size() - 1);
	}

	@Test
	public void readCommentsThenPostReplyAndLike() {
		signIn();
		CommentActivity activity = open();
		ListView list = activity.findViewById(R.id.commentList);
		// The stub server holds one comment for target 101 at the start, so a size of 1 means the
		// first load has finished.
		Waits.until(() -> activity.comments.size() == 1);
		assertEquals("Lily", ((TextView) row(list, 0).findViewById(R.id.commentNickname)).getText().toString());
		assertEquals("Very useful article, thanks!", ((TextView) row(list, 0).findViewById(R.id.commentItemContent)).getText().toString());

		send(activity, "Great tips on sleep.");
		Waits.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Great tips on sleep.", lastPosted().get("content"));
		assertEquals("101", lastPosted().get("targetId"));
		assertEquals("read", lastPosted().get("source"));
		// A top-level comment is posted with "0" as its reply target.
		assertEquals("0", lastPosted().get("toTargetId"));
		// After the post succeeds, the new comment is already in the activity's list, so the test
		// makes no second request to see it.
		assertEquals(2, activity.comments.size());

		// This clicks the first comment row, whose adapter position is right after the headers;
		// the view argument may be null here.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// Idling the main looper runs the queued UI work, so the reply prefix is in the box before
		// it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		EditText box = activity.findViewById(IdRes.tv_comment_fake);
		assertEquals("回复Lily : ", box.getText().toString());
		send(activity, "回复Lily : Me too!");
		Waits.until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		// A reply carries the id of the comment it answers, here 7001 for the first comment,
		// instead of "0".
		assertEquals("7001", lastPosted().get("toTargetId"));

		View first = row(list, 0);
		first.findViewById(R.id.zanimage).performClick();
		// The like count on the row rises to 4 straight away, before the server sees the like; the
		// test waits for the server separately.
		assertEquals("4", ((TextView) first.findViewById(R.id.zanText)).getText().toString());
		Waits.until(() -> ReadHandlers.UPS.contains("7001"));
		assertTrue(CommentDataMan.getInstance().isLiked("7001"));

		// Reopened, the list shows what was posted, newest first.
		CommentActivity again = open();
		// A newly opened screen reloads from the server, so the two posts plus the original give 3
		// entries, and the newest is at index 0.
		Waits.until(() -> again.comments.size() == 3);
		assertEquals("回复Lily : Me too!", again.comments.get(0).getContent());
	}

	@Test
	public void myCommentsListWhatISentAndALongPressDeletesIt() {
		signIn();
		CommentActivity activity = open();
		Waits.until(() -> activity.comments.size() == 1);
		send(activity, "Great tips on sleep.");
		Waits.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

		// The source list names every comment source, so a comment posted with source "read" is
		// included.
		CommentRouter.openToMyComments(activity, "audio,radio,baike,book,read,followread,person,menu", null);
		MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// A one-slot array lets the lambda record the index where the posted comment appears.
		int[] at = { -1 };
		Waits.until(() -> (at[0] = contents(mine.comments).indexOf("Great tips on sleep.")) >= 0);

		ListView list = TxtBookTabFragmentTest.listIn(mine.getWindow().getDecorView());
		// Waiting for the row count to exceed that index guarantees the row has been laid out
		// before it is touched; getChildAt counts only visible children, starting with the first
		// one.
		Waits.until(() -> list.getChildCount() > at[0]);
		// a touch held on the row offers to delete the comment
		View row = list.getChildAt(at[0]);
		long now = android.os.SystemClock.uptimeMillis();
		// The touch lands near the row's right edge and at its vertical middle; only ACTION_DOWN
		// is sent, so the touch stays held.
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, row.getWidth() - 10, row.getTop() + row.getHeight() / 2, 0));
		// Advancing the clock by one second goes past the long-press timeout, so the long press
		// fires and opens the confirm dialog.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertEquals("你确定要删除此评论吗?", ((TextView) confirm.findViewById(R.id.subtitleText)).getText().toString());
		confirm.findViewById(R.id.okBtn).performClick();
		Waits.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(contents(mine.comments).contains("Great tips on sleep."));
	}

	/** The texts of comments; other tests' comments of the same user may be listed too. */
	private static List<String> contents(List<com.tormevex.etool.listen.Comment> comments) {
		List<String> texts = new java.util.ArrayList<String>();
		for (com.tormevex.etool.listen.Comment c : comments) {
			texts.add(c.getContent());
		}
		return texts;
	}

	@Test
	public void postingNeedsSignInAndTextAndPagingEnds() {
		CommentActivity activity = open();
		Waits.until(() -> activity.comments.size() == 1);
		int before = ReadHandlers.COMMENTS.size();
		send(activity, "Hello");
		// showedToast checks every toast shown, not only the latest one.
		assertTrue(ShadowToast.showedToast("请先登录，再发表评论，谢谢！"));

		signIn();
		send(activity, "");
		assertEquals("评论为空", ShadowToast.getTextOfLatestToast());
		// Neither the signed-out attempt nor the empty text reached the server, so its comment
		// count has not changed.
		assertEquals(before, ReadHandlers.COMMENTS.size());

		// The first page held the only comment, so asking for more gives the "no more comments"
		// toast and adds nothing.
		activity.onLoadMore();
		Waits.until(() -> "没有更多评论".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, activity.comments.size());
	}

	@Test
	public void photoCommentUploadsThePictureThenPostsItsUrl() throws Exception {
		signIn();
		CommentActivity activity = open();
		Waits.until(() -> activity.comments.size() == 1);
		activity.onPhotoTake();
		android.content.Intent camera = shadowOf(activity).getNextStartedActivity();
		// The camera Intent names the output file through EXTRA_OUTPUT; the test plays the
		// camera's part by writing a picture to that path.
		java.io.File photo = new java.io.File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		// A 4x4 RGB image encoded as PNG provides known bytes, which are later compared with what
		// the server stored.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		byte[] image = png.toByteArray();
		// The file's directory may not exist yet, so it is created before writing.
		photo.getParentFile().mkdirs();
		java.nio.file.Files.write(photo.toPath(), image);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		android.content.Intent crop = shadowOf(activity).getNextStartedActivity();
		// After the camera returns, a crop step is started that writes back over the same file
		// path.
		assertEquals(photo.getAbsolutePath(), crop.getStringExtra("outputPath"));
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);

		send(activity, "My notes from the article.");
		Waits.until(() -> "My notes from the article.".equals(lastPosted().get("content")));
		String url = (String) lastPosted().get("imgUrl");
		assertTrue(url, url.startsWith("http://uploads.example/up/"));
		// The uploaded bytes are stored under the URL's path with the host prefix removed, and
		// they must match the image exactly.
		org.junit.Assert.assertArrayEquals(image, ReadHandlers.FILES.get(url.substring("http://uploads.example".length())));
		Waits.until(() -> activity.comments.size() == 2);
		// The photo comment is appended after the original comment at index 1, and it keeps the
		// upload URL as its image.
		assertEquals(url, activity.comments.get(1).getImgUrl());
	}
}
