/*
 * Tests the tabbed player, ListenerBrowserTabActivity, opened as the app opens it through
 * ListenerBrowserTabForwardHelper._open. setUp registers article 101's audio with
 * ShadowMediaPlayer as a 12000 ms clip with no preparation delay, so the player can prepare it.
 * The page's fragment is reached through the static ListenerBrowserFragment.listenBrowserFragment,
 * and the page scripts' bridge is called directly because Robolectric runs no page. tearDown
 * destroys the activity and releases ListenMgr before idling the looper.
 */
package com.tormevex.etool.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class ListenerBrowserTabTest {

	private ActivityController<ListenerBrowserTabActivity> tab;

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://listen.example/audio/101.mp3"),
				new ShadowMediaPlayer.MediaInfo(12000, 0));
	}

	@After
	public void tearDown() {
		// Null when a test failed before building the activity.
		if (tab != null) {
			tab.destroy();
		}
		ListenMgr.release();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens article 101 as the app does and returns the intent that starts the tabbed player. */
	private static Intent openTabbed() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ListenActicle article = new ListenActicle();
		article.setId(101L);
		article.setMp3path("http://listen.example/audio/101.mp3");
		// The helper starts the activity asynchronously, so the wait peeks and the intent is then
		// taken.
		ListenerBrowserTabForwardHelper._open(article, host);
		Waits.until(() -> shadowOf(host).peekNextStartedActivity() != null);
		return shadowOf(host).getNextStartedActivity();
	}

	@Test
	public void tabbedArticleShowsOriginalWordsAndQuestionPages() {
		Intent intent = openTabbed();
		assertEquals(ListenerBrowserTabActivity.class.getName(), intent.getComponent().getClassName());

		tab = Robolectric.buildActivity(ListenerBrowserTabActivity.class, intent).setup();
		ViewPager pager = (ViewPager) tab.get().findViewById(R.id.categorypager);
		// Three pages, titled from the transcript page at 0 to the questions page at 2.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("原文", pager.getAdapter().getPageTitle(0));
		assertEquals("提问", pager.getAdapter().getPageTitle(2));
		WebView page = (WebView) ListenerBrowserFragment.listenBrowserFragment.getView().findViewById(R.id.webview);
		// The transcript is loaded as HTML data, which holds the article's first line.
		String html = shadowOf(page).getLastLoadData().data;
		assertTrue(html, html.contains("Every Saturday, Emma walks to the farmers' market."));

		tab.get().findViewById(R.id.tab3).performClick();
		// The tab3 button selects page index 1.
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void catchButtonSwitchesWordLookUpAndAShownWordIsPlacedOnce() {
		tab = Robolectric.buildActivity(ListenerBrowserTabActivity.class, openTabbed()).setup();
		ListenerBrowserFragment player = ListenerBrowserFragment.listenBrowserFragment;
		View catchBtn = player.getView().findViewById(R.id.catchSwitchBtn);
		// Word look-up is switched by loading javascript: URLs that call setCatch on the page,
		// true on the first click and false on the second.
		catchBtn.performClick();
		assertEquals("javascript:window.listenoptions.setCatch(true);", shadowOf(player.mWebView).getLastLoadedUrl());
		assertEquals("已开启取词模式，可点击单词，查看翻译", ShadowToast.getTextOfLatestToast());
		catchBtn.performClick();
		assertEquals("javascript:window.listenoptions.setCatch(false);", shadowOf(player.mWebView).getLastLoadedUrl());

		// a tapped word shows the bar, which is placed once and then left alone
		ListenerBrowserFragment.ReadBrowserApi page = (ListenerBrowserFragment.ReadBrowserApi) shadowOf(player.mWebView)
				.getJavascriptInterface("readBrowserApi");
		page.showTranslate("market", "10", "20");
		TextView word = player.getView().findViewById(R.id.word);
		// one task at a time, as a bar placed on every pass keeps the looper from ever idling
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Bounded to 10 seconds, so a word that never shows fails the assertion below instead of
		// hanging the test.
		for (long end = System.currentTimeMillis() + 10000; !"market".contentEquals(word.getText())
				&& System.currentTimeMillis() < end;) {
			looper.runOneTask();
		}
		// Fewer than five layout passes means the bar was placed once rather than on every pass.
		assertTrue(Waits.layoutPasses(word) < 5);
	}
}
