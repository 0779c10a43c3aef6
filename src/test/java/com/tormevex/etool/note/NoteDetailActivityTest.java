package com.tormevex.etool.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeHSQLDataMan;
import com.tormevex.etool.user.UserDataMan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.UserHandlers;
import testsupport.SignIn;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class NoteDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		UserHandlers.register();
		UserDataMan.getUserDataMan().unLogin();
	}

	/** Opens the note the way the listening and reading browsers do. */
	private static NoteDetailActivity open(String content) {
		Note note = new Note();
		note.setContent(content);
		note.setTargetId("88");
		note.setTargetType("audio");
		note.setTargetTitle("VOA Slow English: Friendship");
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		NoteDetailActivity.open(note, caller);
		Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
	}

	@Test
	public void noteDetailShowsTheSentenceAndItsComments() {
		NoteDetailActivity activity = open("Don't take your friends for granted.");
		Waits.until(() -> activity.list.size() == 2);

		assertEquals(Long.valueOf(3101), activity.news.getId());
		assertEquals("Don't take your friends for granted.", ((TextView) activity.findViewById(R.id.content)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.source)).getText().toString().endsWith("VOA Slow English: Friendship"));
		assertEquals("I heard this one in Friends too!", activity.list.get(1).getContent());
	}

	@Test
	public void favouriteNeedsSignInFirst() {
		NoteDetailActivity activity = open("Don't take your friends for granted.");
		Waits.until(() -> activity.news.getId() != null);

		activity.findViewById(R.id.favorBtn).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(3101L));

		SignIn.phone("13800138000", "listen123");
		activity.findViewById(R.id.favorBtn).performClick();
		assertTrue(BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(3101L));
	}
}
