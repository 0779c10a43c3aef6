/*
 * Drives the video detail screen end to end against the stub server, opening it the way the app's
 * lists do: a baike detail request on a bare host activity produces the intent that the detail
 * activity is then built from. A single test checks the title, the player, the related rows, the
 * counted view, the favourite toggle before and after sign-in, and the copied share link. The
 * steps run in that order because the favourite and share steps depend on the signed-in state set
 * partway through.
 */
package com.tormevex.etool.video.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.baike.BaikeHSQLDataMan;
import com.tormevex.etool.video.MediaView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowToast;

import stubserver.EtataHandlers;
import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	/**
	 * Searches a view tree depth-first for a TextView whose text equals the given string and
	 * returns the first match in child order, or null when nothing matches. The caller clicks the
	 * result at once, so a missing label ends the test with a NullPointerException.
	 */
	static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void watchAVideoWithRelatedVideosViewCountFavouriteAndShareLink() {
		// a video of the feeds opens as the lists open it: through the baike detail
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BaikeDetailActivity.open(9001L, host);
		Intent[] opened = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the loop keeps the first
		// non-null one in the one-element array that the lambda writes into.
		Waits.until(() -> (opened[0] = shadowOf(host).getNextStartedActivity()) != null);
		// The view counter is read before the detail activity exists, so the later wait for
		// exactly one more view compares against the count from before this visit.
		Integer viewed = EtataHandlers.STATS.getOrDefault("baike:9001", 0);
		Activity activity = Robolectric.buildActivity(VideoDetailActivity.class, opened[0]).setup().get();
		assertEquals("How do vaccines work?", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
		assertNotNull(((MediaView) activity.findViewById(R.id.mediaView)));

		// related videos of the same channel with their length, and one view counted
		ListView list = (ListView) activity.findViewById(R.id.commentList);
		// One row comes ahead of the three related videos, so position 1 is the first related
		// video and carries its length label.
		Waits.until(() -> list.getAdapter().getCount() == 1 + 3);
		assertEquals("05:12", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.timeLabel)).getText().toString());
		Waits.until(() -> Integer.valueOf(viewed + 1).equals(EtataHandlers.STATS.get("baike:9001")));

		// favourite needs a signed-in user
		View favor = activity.findViewById(R.id.favorBtn);
		favor.performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(9001L));
		VideoChannelsTest.signIn();
		favor.performClick();
		assertTrue(BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(9001L));
		// A second click while signed in removes the favourite again, so the button toggles the
		// stored state.
		favor.performClick();
		assertFalse(BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(9001L));

		// the share link names the video and, signed in, the user
		activity.findViewById(R.id.shareBtn).performClick();
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		find(popup.getContentView(), "复制链接").performClick();
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		String link = clip.getPrimaryClip().getItemAt(0).getText().toString();
		// Only fragments of the link are checked; the value after digest= is not asserted.
		assertTrue(link, link.contains("http://share.example/share.html?id=9001&type=baike"));
		assertTrue(link, link.contains("&uId=open-42&lType=tata&digest="));
	}
}
