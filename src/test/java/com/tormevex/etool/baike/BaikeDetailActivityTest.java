package com.tormevex.etool.baike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.user.UserDataMan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class BaikeDetailActivityTest {

	private Activity host;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		BookDataMan.getBookDataMan().deleteCache();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static Intent next(Activity from) {
		Intent[] started = new Intent[1];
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
		UserDataMan.getUserDataMan().tataToUser("tata-77", "Lily", "http://images.example/user/77.jpg");
		detail.findViewById(R.id.favorBtn).performClick();
		assertTrue(BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(3001L));
		assertEquals(1, BaikeHSQLDataMan.getDbDataManager().listFavoriteActicle("tata-77", 0, 1000).size());

		// the linked source opens its book
		detail.findViewById(R.id.msgContainer).performClick();
		Intent book = next(detail);
		assertEquals("com.tormevex.etool.book.NewBookDetailActivity", book.getComponent().getClassName());
	}

	@Test
	public void videoArticleOpensTheVideoScreen() {
		LinkRouter.openByTypeAndId("3003", "baike", host);
		Intent intent = next(host);
		assertFalse(BaikeDetailActivity.class.getName().equals(intent.getComponent().getClassName()));
	}
}
