/*
 * Tests the note detail screen, opened the way other screens open it, against the stub comment
 * server. It covers what the screen shows, posting a comment with a cropped photo, and the sign-in
 * gate on the favourite and comment actions. setUp takes a snapshot of ReadHandlers.COMMENTS and
 * putBack restores it, because the note's comments are listed together with the seeded data that
 * other tests count. posted() returns only the entries added after that snapshot. Photo posting
 * goes through a chain of activity results: picker, then cropper, then upload with the comment,
 * and each result is handed back to the activity in order.
 */
package com.tormevex.etool.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.tormevex.cropper.CropperRes;
import com.tormevex.etool.R;
import com.tormevex.etool.cropper.TTCropperActivity;
import com.tormevex.etool.login.ThirdLoginActivity;
import com.tormevex.publish.PublishResources;
import com.tormevex.etool.baike.BaikeHSQLDataMan;
import com.tormevex.etool.user.UserDataMan;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReadHandlers;
import stubserver.StubServer;
import stubserver.UserHandlers;
import testsupport.Posted;
import testsupport.SignIn;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class NoteDetailActivityTest {

	/** The comments the comment server (ReadHandlers) kept before the test. */
	private List<Map<String, Object>> before;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		UserDataMan.getUserDataMan().unLogin();
		// The snapshot must be taken before any comment is posted, or posted() would miss or
		// miscount entries.
		before = Posted.before(ReadHandlers.COMMENTS);
	}

	/** What the test posted is put back: a note's comments are listed with the data's. */
	@After
	public void putBack() {
		Posted.putBack(ReadHandlers.COMMENTS, before);
	}

	/** The comments posted since the test began. */
	private List<Map<String, Object>> posted() {
		// The list is locked because the server appends to it from its own thread, and subList is
		// only a view, so it is copied while the lock is held.
		synchronized (ReadHandlers.COMMENTS) {
			// Everything past the snapshot's size counts as new. For example, 5 stored comments
			// before and 6 now return just the sixth.
			return new ArrayList<Map<String, Object>>(ReadHandlers.COMMENTS.subList(before.size(), ReadHandlers.COMMENTS.size()));
		}
	}

	/** Opens the note the way the listening and reading browsers do. */
	private static NoteDetailActivity open(String content) {
		// The note carries only its content and a target: audio 88 with its title. The screen
		// works out the rest from the server.
		Note note = new Note();
		note.setContent(content);
		note.setTargetId("88");
		note.setTargetType("audio");
		note.setTargetTitle("VOA Slow English: Friendship");
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// open() starts the screen for a result from a plain host activity. That exact intent is
		// captured and used to build the screen under test.
		NoteDetailActivity.open(note, caller);
		Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
	}

	@Test
	public void noteDetailShowsTheSentenceAndItsComments() {
		NoteDetailActivity activity = open("Don't take your friends for granted.");
		Waits.until(() -> activity.list.size() == 2);

		// The server resolves the sentence to note 3101, and the source line ends with the target
		// title.
		assertEquals(Long.valueOf(3101), activity.news.getId());
		assertEquals("Don't take your friends for granted.", ((TextView) activity.findViewById(R.id.content)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.source)).getText().toString().endsWith("VOA Slow English: Friendship"));
		assertEquals("I heard this one in Friends too!", activity.list.get(1).getContent());
	}

	@Test
	public void commentWithAPhotoFromTheReplyBoxIsUploadedAndPosted() throws Exception {
		SignIn.phone("13800138000", "listen123");
		NoteDetailActivity activity = open("Don't take your friends for granted.");
		Waits.until(() -> activity.list.size() == 2);
		// A 640x480 PNG in the cache directory acts as the picked image for the album result
		// below.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "board.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		((EditText) activity.findViewById(PublishResources.IdRes.tv_comment_fake)).setText("Never take them for granted!");
		// The photo button, then the album panel, starts the picker for a result. The intent it
		// started is read next.
		activity.findViewById(PublishResources.IdRes.im_choose_photo).performClick();
		activity.findViewById(PublishResources.IdRes.tv_album_panel).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		// Returning the file's URI as the picker's result makes the screen start the cropper for a
		// result.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		TTCropperActivity cropper = Robolectric.buildActivity(TTCropperActivity.class, crop).setup().get();
		cropper.findViewById(CropperRes.Ids.crop_confirm).performClick();
		cropper.findViewById(CropperRes.Ids.crop_confirm).performClick();
		// The cropper's own result intent is delivered back as the answer to the crop request,
		// which attaches the cropped image to the reply box.
		shadow.receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		activity.findViewById(PublishResources.IdRes.tv_publish).performClick();
		// After publishing, the new comment joins the two loaded ones, so the list reaches three.
		Waits.until(() -> activity.list.size() == 3);

		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> sent = posted().get(0);
		assertEquals("Never take them for granted!", sent.get("content"));
		assertEquals("3101", sent.get("targetId"));
		// The file key is whatever follows "id=" in imgUrl. A url ending in "?id=abc" gives "abc",
		// which is then looked up in the uploaded files.
		String file = ((String) sent.get("imgUrl")).substring(((String) sent.get("imgUrl")).indexOf("id=") + 3);
		assertTrue(UserHandlers.FILES.get(file).length > 0);
	}

	@Test
	public void favouriteAndCommentNeedSignInFirst() {
		NoteDetailActivity activity = open("Don't take your friends for granted.");
		// The favourite action needs the note's id, which arrives from the server, so the test
		// waits for it.
		Waits.until(() -> activity.news.getId() != null);

		activity.findViewById(R.id.favorBtn).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Without a user the favourite click only shows a toast and stores nothing for note 3101.
		assertFalse(BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(3101L));
		((EditText) activity.findViewById(PublishResources.IdRes.tv_comment_fake)).setText("First try");
		activity.findViewById(PublishResources.IdRes.tv_publish).performClick();
		// the app's comment gate (CommentLoginGate) sends the user to the sign-in screen
		assertEquals("请先登录，再评论", ShadowToast.getTextOfLatestToast());
		// The blocked comment sends the user to the sign-in screen and posts nothing to the
		// server.
		assertEquals(ThirdLoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(posted().isEmpty());

		SignIn.phone("13800138000", "listen123");
		// After sign-in the favourite is stored synchronously on the click. The comment still
		// needs a server round trip.
		activity.findViewById(R.id.favorBtn).performClick();
		assertTrue(BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(3101L));
		((EditText) activity.findViewById(PublishResources.IdRes.tv_comment_fake)).setText("Great line");
		activity.findViewById(PublishResources.IdRes.tv_publish).performClick();
		Waits.until(() -> posted().size() == 1);
		assertEquals("Great line", posted().get(0).get("content"));
	}
}
