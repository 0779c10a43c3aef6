/*
 * Robolectric tests of the baike lists, run against a stub server. The tests cover the video
 * index's link to a category list, the index feed storing its articles in the local database, a
 * refresh with no network, favourites that need a signed-in user, and finding the article a note
 * quotes. The helper next polls for the intent an activity starts, which is then fed to
 * Robolectric to build the following screen. The helper rows counts list rows apart from header
 * and footer views.
 */
package com.tormevex.etool.baike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.video.VideoIndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class BaikeListsTest {

	@Before
	public void setUp() throws Exception {
		// Started before each test so the data managers' requests get canned replies.
		StubServer.start();
	}

	private static Intent next(Activity from) {
		// A one-slot array lets the polling lambda keep the intent; Waits.until returns once an
		// activity has been started.
		Intent[] started = new Intent[1];
		Waits.until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	private static int rows(ListView list) {
		// Header and footer views are adapter items too, so they are subtracted to count articles
		// only.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void videoIndexMoreOpensTheCategoryList() {
		VideoIndexActivity index = Robolectric.buildActivity(VideoIndexActivity.class).setup().get();
		ListView categories = index.findViewById(R.id.topicList);
		Waits.until(() -> categories.getAdapter().getCount() == 1);
		View row = categories.getAdapter().getView(0, null, categories);
		// The click goes to the row's inner item view, which handles it, not to the ListView row.
		row.findViewById(R.id.item).performClick();

		Intent intent = next(index);
		// The category screen is told which list to load through the "type" extra.
		assertEquals("pronounce", intent.getStringExtra("type"));
		BaikeCategoryActivity category = Robolectric.buildActivity(BaikeCategoryActivity.class, intent).setup().get();
		ListView list = category.findViewById(R.id.xListView);
		Waits.until(() -> rows(list) == 2);
		assertEquals("Pronunciation", ((android.widget.TextView) category.findViewById(R.id.titleText)).getText().toString());
		// The first article sits right after the header views.
		assertEquals("How to pronounce \"th\"", ((BaikeActicle) list.getItemAtPosition(list.getHeaderViewsCount())).getTitle());
	}

	@Test
	public void indexFeedStoresArticlesAndMovesToTheNextIndex() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BaikeForwardHelper.toBaikeIndexActivity(host);
		BaikeIndexActivity feed = Robolectric.buildActivity(BaikeIndexActivity.class, next(host)).setup().get();
		ListView list = feed.findViewById(R.id.xListView);
		Waits.until(() -> rows(list) == 5);
		// Page 0 of up to 20 stored articles of type "index" should hold the five shown.
		assertEquals(5, BaikeHSQLDataMan.getDbDataManager().listActicle("index", 0, 20).size());
		// The key ends with today's day string, so the count covers only today's loads; one load
		// leaves it at 1.
		String key = "baike_index_config_index_" + DateFormatter.toDayString(System.currentTimeMillis());
		assertEquals(1, (int) SuperDataMan.getPref(key, 0));
	}

	@Test
	public void anOfflinePullStopsTheSpinner() {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the refresh fails without reaching the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		BaikeIndexActivity feed = Robolectric.buildActivity(BaikeIndexActivity.class).setup().get();
		feed.onRefresh();
		// Runs the main looper three seconds ahead so delayed failure handling and the toast
		// happen.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals("加载数据失败", ShadowToast.getTextOfLatestToast());
		assertFalse(((android.support.v4.widget.SwipeRefreshLayout) feed.findViewById(R.id.swipe_container)).isRefreshing());
		// Puts the network back for the tests that follow in the same JVM.
		shadowOf(cm).setActiveNetworkInfo(online);
	}

	@Test
	public void favouritesNeedSignInAndListTheSavedArticles() {
		FavoriteBaikeActivity closed = Robolectric.buildActivity(FavoriteBaikeActivity.class).setup().get();
		assertEquals("请先登录，谢谢", ShadowToast.getTextOfLatestToast());
		// With no user signed in the screen toasts and closes itself.
		assertTrue(closed.isFinishing());

		UserDataMan.getUserDataMan().tataToUser("tata-77", "Lily", "http://images.example/user/77.jpg");
		BaikeActicle saved = new BaikeActicle();
		saved.setId(3005L);
		saved.setTitle("\"Its\" or \"it's\"?");
		// Stored under the signed-in user's id, so the favourites screen lists it.
		BaikeHSQLDataMan.getDbDataManager().saveFavoriteActicle(saved, "tata-77");
		FavoriteBaikeActivity mine = Robolectric.buildActivity(FavoriteBaikeActivity.class).setup().get();
		ListView list = mine.findViewById(R.id.xListView);
		boolean shown = false;
		// Every adapter item is checked by id, as headers and other saved articles may come first.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			shown |= row instanceof BaikeActicle && ((BaikeActicle) row).getId() == 3005L;
		}
		assertTrue(shown);
		assertEquals("我的百科", ((android.widget.TextView) mine.findViewById(R.id.titleText)).getText().toString());
	}

	@Test
	public void noteFindsTheArticleItQuotes() {
		com.tormevex.etool.note.Note note = new com.tormevex.etool.note.Note();
		note.setContent("The Golden Gate Bridge\tis painted\n");
		// Target id and title give no article, so the lookup has to go by the quoted text.
		note.setTargetId("0");
		note.setTargetType("baike");
		note.setTargetTitle("");
		java.util.Map<?, ?>[] result = new java.util.Map<?, ?>[1];
		BaikeDataMan.getBaikeDataMan().listArticleByNote(note, new com.tormevex.etool.common.dta.HttpModuleHandleListener() {
			public void onComplete(Object key, Object data) {
				result[0] = (java.util.Map<?, ?>) data;
			}

			public void onFail(Object key, String msg) {
			}
		});
		Waits.until(() -> result[0] != null);
		// The result map carries the article under "acticle" and its comments under "comments".
		assertEquals(Long.valueOf(3002), ((BaikeActicle) result[0].get("acticle")).getId());
		assertTrue(((java.util.List<?>) result[0].get("comments")).isEmpty());
		// an article with text is kept for the next open
		assertEquals("The Golden Gate Bridge", BaikeHSQLDataMan.getDbDataManager().listBaikeActicle(3002L).getTitle());
	}
}
