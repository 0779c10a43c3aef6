/*
 * Drives the listening player's word look-up the way its transcript page does. setUp launches
 * ListenerPowerBrowser with one article and takes the Java object that its WebView exposes to
 * JavaScript as "readBrowserApi". Each test calls showTranslate on that object directly, then
 * waits first for a popup and then for the popup's wait label to hide, which marks the end of the
 * look-up. The checks cover the popup's word, meaning and spelling fields, the pronounce toast,
 * and a word-book toggle. tearDown destroys the activity before releasing ListenMgr, then drains
 * the main looper.
 */
package com.tormevex.etool.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.wordbook.WordBookSQLDataMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class WordLookupTest {

	/**
	 * The bridge object the page script would call, taken from the shadow WebView so tests can
	 * call it without running any JavaScript.
	 */
	private ListenerPowerBrowser.ReadBrowserApi transcript;
	private ActivityController<ListenerPowerBrowser> controller;

	/** The player's timer posts every second: destroyed, so nothing is posted into the next test. */
	@After
	public void tearDown() {
		controller.destroy();
		// Released after the activity is destroyed, so the activity's own teardown still finds the
		// manager in place.
		ListenMgr.release();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void setUp() throws Exception {
		// Points AppContextHolder at the Robolectric application before the server starts and the
		// activity is built.
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		// Started before the activity is built, so tapWord's look-ups can be answered by the time
		// the wait label hides.
		StubServer.start();
		ListenActicle article = new ListenActicle();
		article.setId(101L);
		article.setTitle("A Morning at the Farmers' Market");
		// The content is empty; the sentence around a tapped word is passed with each
		// showTranslate call instead.
		article.setContent("");
		article.setMp3path("http://listen.example/audio/101.mp3");
		// setup() takes the activity through create, start and resume; the article travels under
		// the extra key "la".
		controller = Robolectric.buildActivity(ListenerPowerBrowser.class, new Intent().putExtra("la", article)).setup();
		ListenerPowerBrowser player = controller.get();
		// The cast holds only because the activity registered a ReadBrowserApi under the name
		// "readBrowserApi".
		transcript = (ListenerPowerBrowser.ReadBrowserApi) shadowOf((WebView) player.findViewById(R.id.webview))
				.getJavascriptInterface("readBrowserApi");
	}

	/** Taps a word of the transcript, as its script does, and returns the look-up popup. */
	private View tapWord(String word) {
		// All four arguments are strings, as they are when a JavaScript bridge call passes them.
		transcript.showTranslate(word, "Every Saturday, Emma walks to the farmers' market.", "10", "20");
		Waits.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The wait label turns GONE whether or not the word was found, so both tests can use this
		// helper.
		Waits.until(() -> popup.findViewById(R.id.waitLabel).getVisibility() == View.GONE);
		return popup;
	}

	private static String text(View popup, int id) {
		// Reads a TextView inside the popup as a plain String for assertEquals.
		return ((TextView) popup.findViewById(id)).getText().toString();
	}

	@Test
	public void tappedWordIsLookedUpHeardAndKeptInTheWordBook() {
		View popup = tapWord("market");
		assertEquals("market", text(popup, R.id.word));
		assertEquals("n. 市场；集市\nv. 推销", text(popup, R.id.wordMeans));
		assertEquals("英[ˈmɑːkɪt]", text(popup, R.id.wordSpell));

		// The read button only has to start pronunciation; the test checks the toast, not any
		// audio.
		popup.findViewById(R.id.readBtn).performClick();
		assertEquals("正在发音", ShadowToast.getTextOfLatestToast());

		// The favour button toggles: a first click adds "market" to the word book and a second
		// click removes it again.
		popup.findViewById(R.id.favorWordBtn).performClick();
		assertTrue(WordBookSQLDataMan.getDbDataManager().isExistWordBook("market"));
		popup.findViewById(R.id.favorWordBtn).performClick();
		assertFalse(WordBookSQLDataMan.getDbDataManager().isExistWordBook("market"));
	}

	@Test
	public void wordTheDictionaryDoesNotKnowShowsNoMeaning() {
		View popup = tapWord("glorbix");
		// An unknown word leaves the meaning empty, and the look-up still ends with the wait label
		// hidden.
		assertEquals("", text(popup, R.id.wordMeans));
		assertEquals(View.GONE, popup.findViewById(R.id.waitLabel).getVisibility());
	}
}
