/*
 * Tests audio downloads started from the player's download button and managed in the download
 * list, against the stub server. setUp removes every download and builds a plain host activity.
 * pressDownload and list register each controller in started, and tearDown destroys them, releases
 * ListenMgr and idles the main looper so nothing they posted runs in the next test. state() reads
 * the status text of one adapter row.
 */
package com.tormevex.etool.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ListenHandlers;
import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class ListenDownloadTest {

	private Activity host;

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
		ListenDataMan.getListenDataMan().removeAllDownloadListen();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static ListenActicle article(long id, String title, String mp3) {
		ListenActicle article = new ListenActicle();
		article.setId(id);
		article.setTitle(title);
		article.setMp3path(mp3);
		return article;
	}

	/** Presses the player's download button (on mobile data: confirms the data-download switch). */
	private ListenerBrowserActivity pressDownload(ListenActicle article, boolean confirm) {
		// The article reaches the player as the "la" extra, as the app passes it.
		ActivityController<ListenerBrowserActivity> controller = Robolectric.buildActivity(ListenerBrowserActivity.class,
				new Intent().putExtra("la", article)).setup();
		started.add(controller);
		ListenerBrowserActivity player = controller.get();
		ImageView button = new ImageView(player);
		// The listener is driven directly on a new ImageView, so the test does not depend on where
		// the player lays out its button.
		new BrowserDownloadClickListener(player, button).onClick(button);
		if (confirm) {
			// On mobile data the first download asks for confirmation; confirm clicks OK on the
			// dialog shown last.
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(R.id.okBtn).performClick();
		}
		return player;
	}

	private ListenDownloadListActivity list(Intent intent) {
		ActivityController<ListenDownloadListActivity> controller = Robolectric.buildActivity(ListenDownloadListActivity.class,
				intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** Destroyed afterwards, so their timers post nothing into the next test. */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@After
	public void tearDown() {
		started.forEach(ActivityController::destroy);
		ListenMgr.release();
		// Runs what the released player and destroyed activities posted, so none of it is left
		// over.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String state(ListenDownloadListActivity list, int row) {
		LinearLayout view = (LinearLayout) list.mAdapter.getView(row, null, null);
		// Child 1 of a row is its status text, such as the downloaded or failed label.
		return ((TextView) view.getChildAt(1)).getText().toString();
	}

	@Test
	public void downloadedAudioIsListedPlayedAndDeleted() {
		String mp3 = "http://listen.example/audio/101.mp3";
		pressDownload(article(101, "A Morning at the Farmers' Market", mp3), true);
		Waits.until(() -> FileDownload.isExistFile(mp3));
		// Download ids are synced under listen_download as a string in which each id ends with a
		// comma.
		Waits.until(() -> ListenHandlers.KEPT.stream().anyMatch(
				kept -> Arrays.equals(kept, new String[] { "listen_download", "101," })));

		ListenForwardHelper.toListenDownloadListActivity(host, 0L, "我的下载");
		ListenDownloadListActivity list = list(shadowOf(host).getNextStartedActivity());
		assertEquals(1, list.mAdapter.getCount());
		assertTrue(state(list, 0).startsWith("已下载"));
		assertTrue(((TextView) list.findViewById(R.id.infoText)).getText().toString().startsWith("1篇音频"));

		// a tap plays it in the player
		ListView listView = (ListView) list.findViewById(R.id.xListView);
		// List position 1 reaches adapter row 0, the list placing one view ahead of its data rows.
		listView.performItemClick(null, 1, 0);
		Waits.until(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertEquals(101L, (long) ((ListenActicle) shadowOf(list).getNextStartedActivity()
				.getSerializableExtra("la")).getId());

		// a long press deletes it after the confirmation
		listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		// The deletion takes effect at once: the row, the count in the info text and the file are
		// all gone with no wait.
		assertEquals(0, list.mAdapter.getCount());
		assertTrue(((TextView) list.findViewById(R.id.infoText)).getText().toString().startsWith("0篇音频"));
		assertFalse(FileDownload.isExistFile(mp3));
	}

	@Test
	public void failedDownloadAgainDownloadOfflineAndClearAll() {
		String missing = "http://listen.example/audio/missing-104.mp3";
		pressDownload(article(104, "A Lost Recording", missing), true);
		// A URL the server does not serve ends in the network-failure toast and leaves the
		// download marked FAILED.
		Waits.until(() -> "下载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(DownloadMgr.FAILED, DownloadMgr.getAdAppMgr().getProgress(missing));

		String mp3 = "http://listen.example/audio/102.mp3";
		// the mobile-data switch confirmed above is kept: no question this time
		pressDownload(article(102, "How Bees Talk to Each Other", mp3), false);
		Waits.until(() -> FileDownload.isExistFile(mp3));
		// Pressing again once the file exists only shows the already-downloaded toast.
		pressDownload(article(102, "How Bees Talk to Each Other", mp3), false);
		assertEquals("已下载，无须重新下载", ShadowToast.getTextOfLatestToast());

		ListenDownloadListActivity list = list(new Intent());
		// Row 0 is the finished download, whose status starts with the three characters of its
		// label; row 1 is the failed one.
		assertEquals(Arrays.asList("已下载", "下载失败"),
				Arrays.asList(state(list, 0).substring(0, 3), state(list, 1)));
		// Clearing removes every row and the downloaded file as well.
		list.findViewById(R.id.clearBtn).performClick();
		assertEquals(0, list.mAdapter.getCount());
		assertFalse(FileDownload.isExistFile(mp3));

		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pressDownload(article(101, "A Morning at the Farmers' Market", "http://listen.example/audio/101.mp3"), false);
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
	}
}
