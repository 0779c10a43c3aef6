package com.tormevex.etool.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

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
import org.robolectric.shadows.ShadowMediaPlayer;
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
		if (tab != null) {
			tab.destroy();
		}
		ListenMgr.release();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabbedArticleShowsOriginalWordsAndQuestionPages() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ListenActicle article = new ListenActicle();
		article.setId(101L);
		article.setMp3path("http://listen.example/audio/101.mp3");
		ListenerBrowserTabForwardHelper._open(article, host);
		Waits.until(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(ListenerBrowserTabActivity.class.getName(), intent.getComponent().getClassName());

		tab = Robolectric.buildActivity(ListenerBrowserTabActivity.class, intent).setup();
		ViewPager pager = (ViewPager) tab.get().findViewById(R.id.categorypager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("原文", pager.getAdapter().getPageTitle(0));
		assertEquals("提问", pager.getAdapter().getPageTitle(2));
		WebView page = (WebView) ListenerBrowserFragment.listenBrowserFragment.getView().findViewById(R.id.webview);
		String html = shadowOf(page).getLastLoadData().data;
		assertTrue(html, html.contains("Every Saturday, Emma walks to the farmers' market."));

		tab.get().findViewById(R.id.tab3).performClick();
		assertEquals(1, pager.getCurrentItem());
	}
}
