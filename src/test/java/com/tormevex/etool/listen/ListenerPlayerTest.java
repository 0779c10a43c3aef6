/*
 * Tests ListenerPowerBrowser, the single-page player, opened by article id against the stub
 * server. setUp registers four audio URLs with ShadowMediaPlayer as 12000 ms clips and builds a
 * plain host activity for the opening calls. Players go through player() and are destroyed in
 * tearDown along with ListenMgr, so no timer leaks into the next test. The bridge returned by
 * page() stands for the page scripts, and assertScriptsLoad finishes a page by hand to check that
 * it loads without a toast.
 */
package com.tormevex.etool.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.etata.CollectionsTest;
import com.tormevex.etool.read.ReadBrowserActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.ListenHandlers;
import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class ListenerPlayerTest {

	private Activity host;

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
		// Only these ids are prepared for playback; an article with another mp3 would not get
		// media info.
		for (String id : new String[] { "101", "102", "103", "88" }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://listen.example/audio/" + id + ".mp3"),
					new ShadowMediaPlayer.MediaInfo(12000, 0));
		}
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Destroyed afterwards, so their timers post nothing into the next test. */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@After
	public void tearDown() {
		started.forEach(ActivityController::destroy);
		ListenMgr.release();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListenerPowerBrowser player(Intent intent) {
		ActivityController<ListenerPowerBrowser> player = Robolectric.buildActivity(ListenerPowerBrowser.class, intent).setup();
		started.add(player);
		return player.get();
	}

	private Intent nextStarted() {
		// Opening is asynchronous: the wait peeks, then the intent is taken so it is not seen
		// again.
		Waits.until(() -> shadowOf(host).peekNextStartedActivity() != null);
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void articleOpenedByIdShowsTranscriptAndPlays() {
		ListenerBrowserActivity.openById(101L, host);
		Intent intent = nextStarted();
		assertEquals(ListenerPowerBrowser.class.getName(), intent.getComponent().getClassName());

		ListenerPowerBrowser player = player(intent);
		assertEquals("A Morning at the Farmers' Market",
				((TextView) player.findViewById(R.id.titleText)).getText().toString());
		// The transcript is loaded with a base URL, so the page is read from the last such load.
		String page = shadowOf((WebView) player.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("Every Saturday, Emma walks to the farmers' market."));
		// Playback starts by itself once the player is set up.
		Waits.until(ListenMgr::isPlaying);

		player.findViewById(R.id.playBtn).performClick();
		assertFalse(ListenMgr.isPlaying());
		// the detail was kept as the last article and as the listen item to resume
		assertTrue(SuperDataMan.getPref("listen_article_last", "").contains("Farmers"));
		assertEquals("0", SuperDataMan.getPref("recent_article_last", ""));
	}

	@Test
	public void unknownArticleAndAudioOnlyArticle() {
		ListenerBrowserActivity.openById(999L, host);
		// An unknown id ends in a toast and starts no activity.
		Waits.until(() -> "无法获取听力文件".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(host).getNextStartedActivity());

		// an article without a transcript shows the spinning cover with its title instead
		ListenerBrowserActivity.openById(103L, host);
		ListenerPowerBrowser player = player(nextStarted());
		assertEquals("正在播放:Evening News Headlines",
				((TextView) player.findViewById(R.id.playTitle)).getText().toString());
	}

	@Test
	public void resumeOpensTheLastArticleOrSaysNothingWasPlayed() {
		RecentDataMan.getDataMan().openLastActicle(host);
		assertEquals("您还未听过任何节目", ShadowToast.getTextOfLatestToast());

		ListenerBrowserActivity.openById(102L, host);
		// The started intent is taken here so the next nextStarted() returns the one from
		// resuming.
		shadowOf(host).getNextStartedActivity();
		// The resume data is written asynchronously; the wait lets openLastActicle find it.
		Waits.until(() -> SuperDataMan.getPref("recent_article_last", "").equals("0"));

		RecentDataMan.getDataMan().openLastActicle(host);
		Intent intent = nextStarted();
		assertEquals(102L, (long) ((ListenActicle) intent.getSerializableExtra("la")).getId());
		assertNotNull(player(intent));
	}

	/** The bridge that the player's page scripts call. */
	private static ListenerPowerBrowser.ReadBrowserApi page(ListenerPowerBrowser player) {
		return (ListenerPowerBrowser.ReadBrowserApi) shadowOf((WebView) player.findViewById(R.id.webview))
				.getJavascriptInterface("readBrowserApi");
	}

	@Test
	public void afterNextTheTranscriptFollowsOnlyTheNewArticlesLines() {
		ListenerBrowserActivity.openById(101L, host);
		ListenerPowerBrowser player = player(nextStarted());
		ListenerPowerBrowser.ReadBrowserApi page = page(player);
		// Lines are registered with an id and a start time, as the page script does.
		page.addLine("l1", "00:00");
		page.addLine("l2", "00:02");
		page.addLine("l3", "00:04");
		player.findViewById(R.id.playNextBtn).performClick();
		// the next page's script adds its own lines
		page.addLine("m1", "00:00");
		page.addLine("m2", "00:02");
		page.addLine("m3", "00:04");
		// At second 3 the current line is the one that started at 00:02; after next only the m
		// lines count, so this gives m2, not l2.
		assertEquals("m2", player.getPlayLine(3));
	}

	@Test
	public void aLineWithCommentedNotesOpensThemFromTheNotesPanel() {
		ListenerBrowserActivity.openById(88L, host);
		ListenerPowerBrowser player = player(nextStarted());
		ListenerPowerBrowser.ReadBrowserApi page = page(player);
		String noted = "Don't take your friends for granted.";
		// what the page's script sends: the md5s of all its lines
		page.showNoteInfo(page.md5("Good friends stand by you in hard times.") + "," + page.md5(noted) + ",");
		// The panel pops up asynchronously.
		Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		tapRow(noted);
		Intent note = shadowOf(player).getNextStartedActivity();
		assertEquals(noted, ((com.tormevex.etool.note.Note) note.getSerializableExtra("note")).getContent());
	}

	/** Taps the row of the panel shown last that reads text. */
	private static void tapRow(String text) {
		// CollectionsTest.findText looks for the view with that text inside the last popup's
		// content.
		CollectionsTest.findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text).performClick();
	}

	@Test
	public void morePanelLikesTheArticleAndItsAlbumPanelsThemePlaysTheThemesAlbum() {
		ListenerBrowserActivity.openById(102L, host);
		ListenerPowerBrowser player = player(nextStarted());
		// 0 when the server has no likes recorded for 102 yet.
		int likes = ListenHandlers.LIKES.getOrDefault("102", 0);
		player.findViewById(R.id.listBtn).performClick();
		// The more panel is opened with listBtn, and its like row sends one like to the server.
		tapRow("点赞");
		Waits.until(() -> ListenHandlers.LIKES.getOrDefault("102", 0) == likes + 1);

		player.findViewById(R.id.listBtn).performClick();
		tapRow("专辑");
		// The album panel lists themes; tapping a theme plays its album, whose first title is then
		// shown.
		tapRow("故事");
		Waits.until(() -> "The Fox and the Grapes".equals(((TextView) player.findViewById(R.id.titleText)).getText().toString()));
	}

	/** Robolectric runs no page: the page's own client is told that it has finished. */
	private void assertScriptsLoad(WebView page) {
		ShadowToast.reset();
		// The page's own client is told that the page finished, which runs what the player does at
		// that point.
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		// Passes only when finishing the page shows no toast.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playersAndReaderRunTheirPageScripts() {
		ListenerBrowserActivity.openById(101L, host);
		// The single-page player.
		assertScriptsLoad(player(nextStarted()).findViewById(R.id.webview));

		ListenActicle article = new ListenActicle();
		article.setId(101L);
		article.setMp3path("http://listen.example/audio/101.mp3");
		ListenerBrowserTabForwardHelper._open(article, host);
		started.add(Robolectric.buildActivity(ListenerBrowserTabActivity.class, nextStarted()).setup());
		// The tabbed player's page, reached through the static fragment field.
		assertScriptsLoad(ListenerBrowserFragment.listenBrowserFragment.mWebView);

		ReadBrowserActivity.open(101L, host);
		ActivityController<ReadBrowserActivity> reader = Robolectric.buildActivity(ReadBrowserActivity.class, nextStarted()).setup();
		started.add(reader);
		// The reader, opened by article id like the players.
		assertScriptsLoad(reader.get().findViewById(R.id.webview));
	}
}
