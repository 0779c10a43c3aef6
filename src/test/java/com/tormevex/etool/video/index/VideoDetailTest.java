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

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeActicle;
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

	static final String VIDEO = "{\"id\":9001,\"type\":3,\"title\":\"How do vaccines work?\","
			+ "\"content\":\"A short lesson.<br/>With subtitles.\",\"imgUrl\":\"http://api.example/img/v1.jpg\","
			+ "\"landpage\":\"http://api.example/video/9001.mp4\",\"userName\":\"TED-Ed Lessons\",\"userId\":801,"
			+ "\"sourceSite\":\"teded\"}";

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		EtataHandlers.register();
	}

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
		BaikeActicle news = GsonHolder.getInstance().getGson().fromJson(VIDEO, BaikeActicle.class);
		Activity activity = Robolectric.buildActivity(VideoDetailActivity.class, new Intent().putExtra("news", news))
				.setup().get();
		assertEquals("How do vaccines work?", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
		assertNotNull(((MediaView) activity.findViewById(R.id.mediaView)));

		// related videos of the same channel, and one view counted
		ListView list = (ListView) activity.findViewById(R.id.commentList);
		Waits.until(() -> list.getAdapter().getCount() == 1 + 3);
		Waits.until(() -> Integer.valueOf(1).equals(EtataHandlers.STATS.get("baike:9001")));

		// favourite needs a signed-in user
		View favor = activity.findViewById(R.id.favorBtn);
		favor.performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(9001L));
		VideoChannelsTest.signIn();
		favor.performClick();
		assertTrue(BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(9001L));
		favor.performClick();
		assertFalse(BaikeHSQLDataMan.getDbDataManager().isExistFavoriteActicle(9001L));

		// the share link names the video and, signed in, the user
		activity.findViewById(R.id.shareBtn).performClick();
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		find(popup.getContentView(), "复制链接").performClick();
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		String link = clip.getPrimaryClip().getItemAt(0).getText().toString();
		assertTrue(link, link.contains("http://share.example/share.html?id=9001&type=baike"));
		assertTrue(link, link.contains("&uId=open-42&lType=tata&digest="));
	}
}
