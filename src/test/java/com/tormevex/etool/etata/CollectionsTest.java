/*
 * Robolectric tests for listening collections (albums). They cover the listen home page, album and
 * article lists, favouriting and unfavouriting from both the menu and detail screens, batch and
 * single-row audio downloads, and paged comments on a collection. Screens are built from Intents
 * that Robolectric records, or from hand-made Intents carrying a "collection" extra made by
 * collection(). State that persists between screens is checked through TingshuDataMan,
 * SuperDataMan preferences, FileDownload and the stub server's COMMENTS list.
 */
package com.tormevex.etool.etata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmetra.tingge.WoListFragment;
import com.tormevex.etool.comment.CommentActivityTest;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.listen.DownloadMgr;
import com.tormevex.etool.listen.FileDownload;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenListFileActivity;
import com.tormevex.etool.listen.ListenMenu;
import com.tormevex.etool.listen.ListenMoreMenusActivity;
import com.tormevex.etool.tingshu.TingshuDataMan;
import com.tormevex.publish.PublishResources.IdRes;

import android.os.Looper;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReadHandlers;
import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	/**
	 * Attaches the fragment with commitNow, so its view exists when this returns; any data it
	 * loads may still arrive later.
	 */
	static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return activity;
	}

	/**
	 * Depth-first search that returns the first TextView, the root included, whose text exactly
	 * equals the given string, or null if there is none.
	 */
	public static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** 返回, the (long) title and 添加收藏 stand apart, left to right. */
	private static void titleBarApart(Activity screen) {
		// These bounds come from layout, so the screen must have been through setup and laid out
		// before this is called.
		View title = screen.findViewById(R.id.titleText);
		assertTrue(screen.findViewById(R.id.backBtn).getRight() <= title.getLeft());
		assertTrue(title.getRight() <= screen.findViewById(R.id.favorBtn).getLeft());
	}

	/**
	 * Type "menu" marks the article as a collection, the same type used in the comment source of
	 * the detail screen.
	 */
	static TataActicle collection(long id, String title) {
		TataActicle c = new TataActicle();
		c.setId(id);
		c.setTitle(title);
		c.setType("menu");
		return c;
	}

	@Test
	public void listenHomeShowsCategoriesAndHotItemsAndOpensACollection() {
		FragmentActivity activity = host(new ListenTopFragment());
		ListView list = (ListView) activity.findViewById(R.id.xListView);
		// Five list rows include a header and a label row, which is why the album clicked below is
		// at position 3.
		Waits.until(() -> list.getAdapter().getCount() == 5);
		GridView grid = (GridView) activity.findViewById(R.id.topicList);
		assertEquals(3, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("News", ((TextView) cell.findViewById(R.id.title)).getText().toString());
		// The home reply is kept as a preference, which the test checks for one of its albums.
		assertTrue(SuperDataMan.getPref("etata_article_listentop", "").contains("BBC 6 Minute English"));

		// row 3 (after the header and the label row) is the album "VOA Learning English"
		list.performItemClick(null, 3, list.getAdapter().getItemId(3));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TataActicleMenuActivity.class.getName(), next.getComponent().getClassName());

		Activity menu = Robolectric.buildActivity(TataActicleMenuActivity.class, next).setup().get();
		ListView items = (ListView) menu.findViewById(R.id.xListView);
		// Collection 501 has four items in the stub data, so a count of 4 means the menu has
		// loaded.
		Waits.until(() -> items.getAdapter().getCount() == 4);
		assertEquals("VOA Learning English: Daily Words", ((TextView) menu.findViewById(R.id.titleText)).getText().toString());
		assertTrue(SuperDataMan.getPref("tata_article_menu_501", "").contains("At the Airport"));
		// a listen item opens the listen browser with the article the listen server answers
		items.performItemClick(null, 0, items.getAdapter().getItemId(0));
		Intent[] opened = new Intent[1];
		// The listen article is fetched before the browser opens, so the started Intent is polled
		// rather than read at once.
		Waits.until(() -> (opened[0] = shadowOf(menu).getNextStartedActivity()) != null);
		assertEquals("Unit 1 Greetings", ((ListenActicle) opened[0].getSerializableExtra("la")).getTitle());
	}

	@Test
	public void aTopGridCellListsItsCategorysAlbumsAndAnAlbumListsItsArticles() {
		FragmentActivity activity = host(new ListenTopFragment());
		GridView grid = (GridView) activity.findViewById(R.id.topicList);
		Waits.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		grid.performItemClick(null, 0, 0);
		Activity albums = Robolectric.buildActivity(ListenMoreMenusActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// The list is found by position: the third child of the content view's first child, so a
		// change in that layout's child order breaks this lookup.
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) albums.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
		Waits.until(() -> list.getAdapter().getCount() == 2);
		assertEquals("VOA Special English", ((ListenMenu) list.getAdapter().getItem(0)).getMenuName());

		list.performItemClick(null, 0, 0);
		Activity album = Robolectric.buildActivity(ListenListFileActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
		ListView articles = (ListView) ((ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
		Waits.until(() -> articles.getAdapter().getCount() == 1);
		assertEquals("The Story Behind the Olympic Rings", ((ListenActicle) articles.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void aCollectionOfFewerThanThreeItemsIsNotShown() {
		Intent intent = new Intent().putExtra("collection", collection(502, "Idioms"));
		Activity menu = Robolectric.buildActivity(TataActicleMenuActivity.class, intent).setup().get();
		// The items of collection 502 are fetched and stored, and the test waits for that before
		// it checks the list.
		Waits.until(() -> SuperDataMan.getPref("tata_article_menu_502", "").contains("Break the ice"));
		ListView items = (ListView) menu.findViewById(R.id.xListView);
		// Fewer than three items leaves the list empty, even though the reply was stored.
		assertEquals(0, items.getAdapter().getCount());
	}

	@Test
	public void favouriteACollectionThenSeeAndRemoveItInMyFavourites() {
		// Tabhome's "me" page opens the favourite courses; none yet
		FragmentActivity me = host(new WoListFragment());
		// The entry is found by its visible text because the test does not look it up by id.
		findText(me.getWindow().getDecorView(), "我收藏的课程").performClick();
		Intent toFavors = shadowOf(me).getNextStartedActivity();
		assertEquals(FavorCourseActicleActivity.class.getName(), toFavors.getComponent().getClassName());
		Activity empty = Robolectric.buildActivity(FavorCourseActicleActivity.class, toFavors).setup().get();
		// The list must start empty; the subscribe test in this class removes 501 from the
		// favourites again before it ends.
		assertEquals(0, ((ListView) empty.findViewById(R.id.xListView)).getAdapter().getCount());

		Intent intent = new Intent().putExtra("collection", collection(501, "VOA Learning English: Daily Words"));
		Activity menu = Robolectric.buildActivity(TataActicleMenuActivity.class, intent).setup().get();
		TextView favor = (TextView) menu.findViewById(R.id.favorBtn);
		assertEquals("添加收藏", favor.getText().toString());
		titleBarApart(menu);
		favor.performClick();
		assertEquals("取消收藏", favor.getText().toString());
		// The favourite is stored under the collection id as a string, so the next screen can read
		// it.
		assertTrue(TingshuDataMan.getDataMan().isFavor("501"));

		// A newly built favourites screen with the same Intent reads the new favourite, and no
		// network wait is needed.
		Activity favors = Robolectric.buildActivity(FavorCourseActicleActivity.class, toFavors).setup().get();
		ListView list = (ListView) favors.findViewById(R.id.xListView);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(favors).getNextStartedActivity();
		assertEquals(NewTataActicleMenuActivity.class.getName(), open.getComponent().getClassName());
		titleBarApart(Robolectric.buildActivity(NewTataActicleMenuActivity.class, open).setup().get());

		// The long-click listener is called directly with a null view; only the position 0 matters
		// to it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.okBtn).performClick();
		assertFalse(TingshuDataMan.getDataMan().isFavor("501"));
		// The same adapter drops the removed row, so the open list updates without being rebuilt.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void batchDownloadAsksFirstOnMobileDataThenQueuesTheAudio() {
		Intent intent = new Intent().putExtra("collection", collection(501, "VOA"));
		Activity menu = Robolectric.buildActivity(TataActicleMenuActivity.class, intent).setup().get();
		ListView items = (ListView) menu.findViewById(R.id.xListView);
		Waits.until(() -> items.getAdapter().getCount() == 4);
		String mp3 = "http://api.example/media/unit1.mp3";

		// the emulated network is mobile data and the switch is off: a confirm dialog, nothing queued
		assertFalse(DownloadMgr.downloadAllowed(menu));
		menu.findViewById(R.id.downloadBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// While the dialog is open nothing is queued, so the progress of the first audio is still
		// 0.
		assertEquals(0, DownloadMgr.getAdAppMgr().getProgress(mp3));
		dialog.findViewById(R.id.okBtn).performClick();
		// the three listen items start 100 ms apart
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The wait ends only when the third file exists and the first reports 100 percent, so all
		// three downloads are covered.
		Waits.until(() -> FileDownload.isExistFile("http://api.example/media/unit3.mp3")
				&& DownloadMgr.getAdAppMgr().getProgress(mp3) == 100);
	}

	@Test
	public void oneRowOfTheCatalogDownloadsAndItsButtonGoes() {
		String mp3 = "http://api.example/media/unit2.mp3";
		// The file is removed first so the row starts out not downloaded and its button is
		// visible.
		FileDownload.removeLisstenFile(mp3);
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		TataForwardHelper.toTataCollectionListActivity(from, "501", "VOA");
		Activity catalog = Robolectric.buildActivity(TataCollectionListActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		ListView items = (ListView) catalog.findViewById(R.id.xListView);
		Waits.until(() -> items.getAdapter().getCount() == 4);
		// Row 1 is the item whose audio is unit2; a null convertView inflates a new row that later
		// refreshes are expected to update.
		View row = items.getAdapter().getView(1, null, items);
		View button = row.findViewById(R.id.downloadBtn);
		assertEquals(View.VISIBLE, button.getVisibility());

		// offline: only a toast
		ConnectivityManager cm = (ConnectivityManager) catalog.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		button.performClick();
		// Idling runs the queued UI work, so the toast has been shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(online);

		// mobile data with the switch off: asked first
		button.performClick();
		// The confirm dialog appears because the network is mobile data with the switch off, as in
		// the batch test.
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		Waits.until(() -> FileDownload.isExistFile(mp3));
		// the once-a-second refresh hides the button and the progress of a finished row
		Waits.until(() -> button.getVisibility() == View.GONE);
		assertEquals(View.GONE, row.findViewById(R.id.downloadProgress).getVisibility());
	}

	@Test
	public void collectionDetailPagesCommentsAndPostsOne() throws Exception {
		// 21 comments on the collection: a first page of 20, then one more
		for (int i = 1; i <= 21; i++) {
			Map<String, Object> c = new HashMap<String, Object>();
			// The ids run from 7601 to 7621, one per comment, all with the same creation time.
			c.put("id", 7600 + i);
			c.put("content", "Comment " + i);
			c.put("source", "menu");
			c.put("targetId", "501");
			c.put("toTargetId", "0");
			c.put("fromId", "30");
			c.put("fromLabel", "Ann");
			c.put("createTime", 1765670400000L);
			c.put("contentType", 1);
			c.put("ups", 0);
			// Added straight to the server's list with no snapshot or restore, so these comments
			// stay there for later tests in the same run.
			ReadHandlers.COMMENTS.add(c);
		}
		CommentActivityTest.signIn();
		Intent intent = new Intent().putExtra("collection", collection(501, "VOA"));
		NewTataCollectionDetailActivity detail = Robolectric
				.buildActivity(NewTataCollectionDetailActivity.class, intent).setup().get();
		Waits.until(() -> detail.list.size() == 20);
		// The first page holds 20 comments with the last one added, "Comment 21", at the top.
		assertEquals("Comment 21", detail.list.get(0).getContent());
		detail.onLoadMore();
		Waits.until(() -> detail.list.size() == 21);
		// The second page adds only the remaining comment, "Comment 1", at index 20.
		assertEquals("Comment 1", detail.list.get(20).getContent());

		((EditText) detail.findViewById(IdRes.tv_comment_fake)).setText("Clear and slow, great for beginners.");
		detail.findViewById(IdRes.tv_publish).performClick();
		Waits.until(() -> "Clear and slow, great for beginners.".equals(
				ReadHandlers.COMMENTS.get(ReadHandlers.COMMENTS.size() - 1).get("content")));
		Map<String, Object> posted = ReadHandlers.COMMENTS.get(ReadHandlers.COMMENTS.size() - 1);
		assertEquals("menu", posted.get("source"));
		// The detail screen posts with source "menu" and the collection id as its target.
		assertEquals("501", posted.get("targetId"));
		// the list reloads from its first page, the new comment on top
		Waits.until(() -> detail.list.size() == 20
				&& "Clear and slow, great for beginners.".equals(detail.list.get(0).getContent()));

		// a tap on Ann's comment row starts a reply to her
		detail.mAdapter.getView(1, null, detail.mListView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("回复Ann : ", ((EditText) detail.findViewById(IdRes.tv_comment_fake)).getText().toString());
	}

	@Test
	public void collectionDetailPageCountsItemsAndSubscribes() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		TataActicle c = collection(501, "VOA Learning English: Daily Words");
		// The view count set here is the number shown as the download count.
		c.setViewTimes(880);
		TataForwardHelper.toNewTataCollectionDetailActivity(from, c);
		Intent intent = shadowOf(from).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(NewTataCollectionDetailActivity.class, intent).setup().get();
		TextView count = (TextView) detail.findViewById(R.id.chapterNumText);
		// The item count comes from the collection's four items on the stub server, so it is
		// polled.
		Waits.until(() -> "4个条目".equals(count.getText().toString()));
		assertEquals("880次下载", ((TextView) detail.findViewById(R.id.downloadText)).getText().toString());

		TextView save = (TextView) detail.findViewById(R.id.saveBtn);
		assertEquals("订阅专辑", save.getText().toString());
		save.performClick();
		assertEquals("取消订阅", save.getText().toString());
		assertTrue(TingshuDataMan.getDataMan().isFavor("501"));
		// A second click on the same button unsubscribes, so 501 ends this test no longer a
		// favourite.
		save.performClick();
		assertEquals("订阅专辑", save.getText().toString());
		assertFalse(TingshuDataMan.getDataMan().isFavor("501"));
	}
}
