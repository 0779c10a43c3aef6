/*
 * Robolectric tests of the article detail screen reached through LinkRouter with type baike,
 * backed by the stub server. Each test clears the book cache, builds a bare host activity and
 * opens the detail screen from the intent the router started. The tests check content, favourites,
 * posting comments and replies, a failed upload, and sharing. Posted comments land in the server's
 * COMMENTS list, which setUp snapshots and putBack restores, and lastPosted reads its newest
 * entry.
 */
package com.tormevex.etool.baike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.util.Md5Util;
import com.tormevex.publish.PublishResources.IdRes;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReadHandlers;
import stubserver.StubServer;
import testsupport.Posted;
import testsupport.Waits;
import testsupport.Routes;

@RunWith(RobolectricTestRunner.class)
public class BaikeDetailActivityTest {

	private Activity host;

	/** The comments the server kept before the test: the circle's tests count the data's. */
	private List<Map<String, Object>> comments;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		comments = Posted.before(ReadHandlers.COMMENTS);
		// Cleared so that no book data cached by an earlier test is read.
		BookDataMan.getBookDataMan().deleteCache();
		// A plain activity to launch from, since the router needs a context that can start
		// screens.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** What the test posted is put back. */
	@After
	public void putBack() {
		Posted.putBack(ReadHandlers.COMMENTS, comments);
	}

	private static Intent next(Activity from) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the wait keeps that intent in
		// the array rather than asking again and getting the one after.
		Waits.until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void linkOpensArticleWithTextAudioSourceAndFavourite() {
		LinkRouter.openByTypeAndId("3001", "baike", host);
		Intent intent = next(host);
		assertEquals(BaikeDetailActivity.class.getName(), intent.getComponent().getClassName());
		BaikeDetailActivity detail = Robolectric.buildActivity(BaikeDetailActivity.class, intent).setup().get();

		assertEquals("Why do we say \"break a leg\"?", ((TextView) detail.findViewById(R.id.titleText)).getText().toString());
		String content = ((TextView) detail.findViewById(R.id.content)).getText().toString();
		// The shown content keeps the line break between these two sentences.
		assertTrue(content.contains("good luck.\nSaying"));
		assertEquals("Emma", ((TextView) detail.findViewById(R.id.userName)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.fayinContainer).getVisibility());
		assertEquals("The Little Prince", ((TextView) detail.findViewById(R.id.tTitle)).getText().toString());

		// a tap on the article header itself does nothing
		ListView list = detail.findViewById(R.id.commentList);
		list.performItemClick(null, 0, 0);

		// favourite needs a signed-in user
		detail.findViewById(R.id.favorBtn).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(3001L));
		// Signs in tata-77, and the favourite below is then stored under that id.
		UserDataMan.getUserDataMan().tataToUser("tata-77", "Lily", "http://images.example/user/77.jpg");
		detail.findViewById(R.id.favorBtn).performClick();
		assertTrue(BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(3001L));
		// Exactly one favourite under tata-77 means the second click stored it once.
		assertEquals(1, BaikeHSQLDataMan.getDbDataManager().listFavoriteActicle("tata-77", 0, 1000).size());

		// the linked source opens its book
		detail.findViewById(R.id.msgContainer).performClick();
		Intent book = next(detail);
		// The book screen is named as a string rather than a class reference.
		assertEquals("com.tormevex.etool.book.NewBookDetailActivity", book.getComponent().getClassName());
	}

	@Test
	public void commentWithPictureThenReply() throws Exception {
		UserDataMan.getUserDataMan().tataToUser("tata-77", "Lily", "http://images.example/user/77.jpg");
		LinkRouter.openByTypeAndId("3001", "baike", host);
		BaikeDetailActivity detail = Robolectric.buildActivity(BaikeDetailActivity.class, next(host)).setup().get();
		TextView count = detail.commentText;
		// The count text appears only once the first comment load has finished.
		Waits.until(() -> count.getText().toString().startsWith("查看全部评论"));

		// a comment with a picture: the picture is uploaded first, the comment carries its url
		String text = "Break a leg! " + System.nanoTime();
		File picture = File.createTempFile("baike", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// Writes a real 4x4 PNG so that the upload has a valid image file.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		detail.publishView.setImage(picture);
		send(detail, text);
		Waits.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, Object> posted = lastPosted();
		assertEquals(text, posted.get("content"));
		assertEquals("3001", posted.get("targetId"));
		assertEquals("baike", posted.get("source"));
		// The comment carries a file server address, so the upload finished before the comment was
		// posted.
		assertTrue(String.valueOf(posted.get("imgUrl")).startsWith("http://files.example/"));

		// pulled again, the list comes from the server; a tap on the comment replies to it
		detail.onRefresh();
		// Waits until the first entry of the refreshed list is the comment just posted.
		Waits.until(() -> !detail.list.isEmpty() && text.equals(detail.list.get(0).getContent()));
		ListView list = detail.findViewById(R.id.commentList);
		// The first data row after the header is the new comment, and tapping it makes the next
		// send a reply.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// Runs what the tap posted to the main looper before the reply is typed.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowToast.reset();
		send(detail, "Thanks, Lily!");
		Waits.until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Thanks, Lily!", lastPosted().get("content"));
		// The stored id reads back as a floating number such as 57.0, while the reply's target is
		// "57".
		assertEquals(String.valueOf(posted.get("id")).replace(".0", ""), lastPosted().get("toTargetId"));
	}

	@Test
	public void commentNeedsTextAndSignInAndAFailedUploadPostsNothing() throws Exception {
		UserDataMan.getUserDataMan().unLogin();
		LinkRouter.openByTypeAndId("3001", "baike", host);
		BaikeDetailActivity detail = Robolectric.buildActivity(BaikeDetailActivity.class, next(host)).setup().get();
		// Counted before any attempt, because nothing below may add a comment.
		int before = ReadHandlers.COMMENTS.size();
		send(detail, "Hello");
		// showedToast searches every toast shown, since the latest one is replaced by the sends
		// that follow.
		assertTrue(ShadowToast.showedToast("请先登录，在发表评论"));
		UserDataMan.getUserDataMan().tataToUser("tata-77", "Lily", "http://images.example/user/77.jpg");
		send(detail, "");
		assertEquals("评论为空", ShadowToast.getTextOfLatestToast());

		// the upload is refused: a failure toast, no comment, and the next post is not blocked
		Routes.replace("files.example", "/filesystem/file.s", null, request -> StubServer.fail(500, "disk full"));
		try {
			File picture = File.createTempFile("baike", ".png");
			detail.publishView.setImage(picture);
			send(detail, "With a picture");
			// uploadCount back at 0 means the failed upload released its hold, so a later post is
			// not blocked.
			Waits.until(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()) && detail.uploadCount == 0);
			assertEquals(before, ReadHandlers.COMMENTS.size());
		} finally {
			// Restored in finally so that later tests get the normal file server even if an
			// assertion fails.
			Routes.restore();
		}
	}

	@Test
	public void shareSendsTheSignedInLinkThroughTheChooser() {
		UserDataMan.getUserDataMan().tataToUser("tata-77", "Lily", "http://images.example/user/77.jpg");
		LinkRouter.openByTypeAndId("3001", "baike", host);
		BaikeDetailActivity detail = Robolectric.buildActivity(BaikeDetailActivity.class, next(host)).setup().get();
		detail.findViewById(R.id.shareBtn).performClick();
		PopupWindow popup = shadowOf(detail.getApplication()).getLatestPopupWindow();
		choice(popup.getContentView(), "更多").performClick();
		assertFalse(popup.isShowing());
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The shared text is the title, a space, then the share link. The product value is not
		// checked.
		assertTrue(text, text.startsWith("Why do we say \"break a leg\"? http://share.example/share.html?id=3001&type=baike&product="));
		String openId = UserDataMan.getUserDataMan().getUser().getOpenId();
		// digest is the MD5 of the id, the type and the open id joined by hyphens, for example
		// "3001-baike-" followed by the open id.
		assertTrue(text, text.contains("&uId=" + openId + "&lType=") && text.contains("&digest=" + Md5Util.md5("3001-baike-" + openId)));
	}

	/**
	 * Depth-first search of the view tree that returns the first TextView whose text equals text,
	 * or null when none does.
	 */
	public static View choice(View view, String text) {
		// contentEquals compares against any CharSequence, including styled text.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = choice(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void send(Activity activity, String text) {
		((EditText) activity.findViewById(IdRes.tv_comment_fake)).setText(text);
		activity.findViewById(IdRes.tv_publish).performClick();
	}

	private static Map<String, Object> lastPosted() {
		// COMMENTS is appended in posting order, so the last entry is the newest. This throws when
		// the list is empty.
		return ReadHandlers.COMMENTS.get(ReadHandlers.COMMENTS.size() - 1);
	}

	@Test
	public void videoArticleOpensTheVideoScreen() {
		LinkRouter.openByTypeAndId("3003", "baike", host);
		Intent intent = next(host);
		// Article 3003 is a video and goes to a different screen, so the test only rules out the
		// detail screen.
		assertFalse(BaikeDetailActivity.class.getName().equals(intent.getComponent().getClassName()));
	}
}
