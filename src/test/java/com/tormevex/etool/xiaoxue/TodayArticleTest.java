/*
 * Checks the daily article fragment. XiaoxueIndexFragment loads article HTML into its WebView, and
 * its JsBridge, registered as readBrowserApi, receives tapped words with their place. A report
 * shows the waiting label, looks the word up, fills the word bar and shows it a little later; the
 * bar's word-book button adds and removes the word in WordBookSQLDataMan. A word the dictionary
 * does not know hides the waiting label with the word text left empty.
 */
package com.tormevex.etool.xiaoxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.wordbook.WordBookSQLDataMan;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class TodayArticleTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void todaysArticleShowsAndATappedWordIsLookedUpAndKept() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		XiaoxueIndexFragment today = new XiaoxueIndexFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, today).commitNow();
		View root = today.getView();
		// ShadowWebView records loadDataWithBaseURL calls, which is how the test reads the HTML
		// the fragment built.
		ShadowWebView web = Shadows.shadowOf((WebView) root.findViewById(R.id.webview));
		Waits.until(() -> web.getLastLoadDataWithBaseURL() != null);
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("She buys fresh bread at the market."));

		// the page script reports a tapped word with its place
		XiaoxueIndexFragment.JsBridge page = (XiaoxueIndexFragment.JsBridge) web.getJavascriptInterface("readBrowserApi");
		// The bridge method is called directly with the word and two position strings, as the page
		// script would call it.
		page.postPosition("bread", "0.4", "0.3");
		TextView word = (TextView) root.findViewById(R.id.word);
		TextView wait = (TextView) root.findViewById(R.id.waitLabel);
		// The label is checked before any wait, so postPosition must set it before returning.
		assertEquals("正在查询，请等待...", wait.getText().toString());
		Waits.until(() -> "bread".equals(word.getText().toString()));
		assertEquals("英[bred] n. 面包；生计", ((TextView) root.findViewById(R.id.wordMeans)).getText().toString());
		assertEquals(View.GONE, wait.getVisibility());
		// the bar is placed and shown a moment later
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.VISIBLE, root.findViewById(R.id.wordCatchBar).getVisibility());

		// the word book icon adds and removes it
		View favor = root.findViewById(R.id.favorWordBtn);
		favor.performClick();
		assertTrue(WordBookSQLDataMan.getDbDataManager().isExistWordBook("bread"));
		favor.performClick();
		assertFalse(WordBookSQLDataMan.getDbDataManager().isExistWordBook("bread"));

		// a word the dictionary does not know leaves the bar as it was
		page.postPosition("zzyzx", "0.1", "0.1");
		Waits.until(() -> wait.getVisibility() == View.GONE);
		// After the unknown lookup the word text is empty.
		assertEquals("", word.getText().toString());
	}
}
