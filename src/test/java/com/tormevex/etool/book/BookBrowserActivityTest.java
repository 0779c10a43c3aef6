/*
 * Loads book 105 through BookDataMan and opens its first chapter in BookBrowserActivity from a
 * bare host. It then plays the page script by calling the WebView's "readBrowserApi" interface
 * reflectively, as a tapped word would. A dictionary entry placed in SpeakDataMan's cache
 * beforehand gives the word panel a known meaning to show. The favourite button is then checked to
 * add the word to the word book on one tap and remove it on the next.
 */
package com.tormevex.etool.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookData;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.SpeakDataMan;
import com.tormevex.etool.listen.WordQuery;
import com.tormevex.etool.wordbook.WordBookSQLDataMan;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class BookBrowserActivityTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Clearing the book cache makes pullBookByBookId fetch from StubServer rather than reuse a
		// book kept by an earlier case.
		BookDataMan.getBookDataMan().deleteCache();
	}

	@Test
	public void tappedWordShowsThePanelAndGoesIntoTheWordBook() throws Exception {
		// The AtomicReference lets the listener callback publish the book to the thread that polls
		// for it.
		AtomicReference<Book> book = new AtomicReference<Book>();
		BookDataMan.getBookDataMan().pullBookByBookId(105L, new HttpModuleHandleListener() {
			public void onComplete(Object key, Object data) {
				book.set(((BookData) data).getDatas());
			}

			public void onFail(Object key, String msg) {
			}
		});
		Waits.until(() -> book.get() != null);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The WaitListener callbacks are empty; the launch is observed through the host's shadow
		// instead.
		BookBrowserActivity.openByBookChapterId(book.get(), book.get().getChapters().get(0), host,
				new BookBrowserActivity.WaitListener() {
					public void success() {
					}

					public void fail() {
					}
				});
		Intent[] started = new Intent[1];
		Waits.until(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
		BookBrowserActivity reader = Robolectric.buildActivity(BookBrowserActivity.class, started[0]).setup().get();
		WebView page = reader.findViewById(R.id.webview);
		// getLastLoadDataWithBaseURL returns the HTML the reader pushed into the WebView, which
		// shows the chapter text was rendered.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("A hungry fox saw some fine bunches"));

		// a word the dictionary already answered
		WordQuery known = new WordQuery();
		known.setWord("grapes");
		known.setSpell("ɡreɪps");
		known.setMean("n. 葡萄");
		// Caching this query gives "grapes" a known spelling and meaning before the tap.
		SpeakDataMan.getSpeakDataMan().putCacheQuery(known);

		// what the page script does when the word is tapped
		Object api = shadowOf(page).getJavascriptInterface("readBrowserApi");
		// The interface method is looked up by name and by its four String parameters.
		// setAccessible lets the call through whatever access the interface class declares.
		Method showTranslate = api.getClass().getDeclaredMethod("showTranslate", String.class, String.class, String.class, String.class);
		showTranslate.setAccessible(true);
		// Passes the word, the sentence it came from, and two number strings, matching what the
		// page script sends.
		showTranslate.invoke(api, "grapes", "A hungry fox saw some fine bunches of grapes hanging from a vine.", "300", "400");
		TextView word = reader.findViewById(R.id.word);
		// The panel may be filled by posted work, so the word view is polled rather than read at
		// once.
		Waits.until(() -> "grapes".contentEquals(word.getText()));
		assertEquals("n. 葡萄", ((TextView) reader.findViewById(R.id.wordMeans)).getText().toString());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.wordCatchBar).getVisibility());
		// Waits.layoutPasses counts layout passes on the word view. A count below 5 shows that
		// placing the bar does not keep triggering layout.
		assertTrue("the bar is placed once", Waits.layoutPasses(word) < 5);

		reader.findViewById(R.id.favorWordBtn).performClick();
		assertEquals("已添加到单词本", ShadowToast.getTextOfLatestToast());
		assertTrue(WordBookSQLDataMan.getDbDataManager().isExistWordBook("grapes"));
		// The same button toggles: the first tap added the word with a toast, and this second tap
		// removes it again.
		reader.findViewById(R.id.favorWordBtn).performClick();
		assertFalse(WordBookSQLDataMan.getDbDataManager().isExistWordBook("grapes"));
	}
}
