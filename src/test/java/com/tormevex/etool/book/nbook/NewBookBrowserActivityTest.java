/*
 * Exercises the newer reader: chapter display and preloading, page count and bookmarks, an
 * out-of-range saved position, the language and night-mode switches, the catalogue, word lookup in
 * catch mode, and the doodle layer with its undo and share. Books open through openByBookId from a
 * bare host, and the reader is built from the Intent the host started. The page script's side is
 * played by calling the WebView's "bookPager" and "readBrowserApi" interfaces reflectively, then
 * idling the main looper so posted work runs before the assertions.
 */
package com.tormevex.etool.book.nbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.baike.BaikeDetailActivityTest;
import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.SystemDataMan;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.KouyuHandlers;
import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class NewBookBrowserActivityTest {

	/**
	 * A bare activity that openByBookId launches from; its shadow records the reader Intent.
	 */
	private Activity host;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		BookDataMan.getBookDataMan().deleteCache();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static Intent next(Activity from) {
		Intent[] started = new Intent[1];
		Waits.until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	/**
	 * Passes null as the third argument and an empty listener; the reader is then built from the
	 * Intent the host started.
	 */
	private NewBookBrowserActivity openReader(long bookId) {
		NewBookBrowserActivity.openByBookId(bookId, host, null, new NewBookBrowserActivity.WaitListener() {
			public void success() {
			}

			public void fail() {
			}
		});
		return Robolectric.buildActivity(NewBookBrowserActivity.class, next(host)).setup().get();
	}

	/** What the page script does once the chapter is laid out: window.bookPager.onLayout(pages). */
	private static void layoutPages(WebView view, int pages) throws Exception {
		// Looks up the object registered under "bookPager" and calls its onLayout with the page
		// count. Idling the looper then applies whatever that call posts.
		Object pager = shadowOf(view).getJavascriptInterface("bookPager");
		Method onLayout = pager.getClass().getDeclaredMethod("onLayout", int.class);
		onLayout.setAccessible(true);
		onLayout.invoke(pager, pages);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String shownText(WebView view) {
		// Returns the HTML last loaded with a base URL. If nothing has been loaded yet, the
		// dereference fails, so callers must check for null first.
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void readerShowsChapterCountsPagesAndKeepsBookmarks() throws Exception {
		NewBookBrowserActivity reader = openReader(101);
		WebView page = reader.findViewById(R.id.webview);
		assertTrue(shownText(page).contains("Once when I was six years old"));
		assertEquals("The Little Prince", ((TextView) reader.findViewById(R.id.bannerTitle)).getText().toString());
		assertEquals("Chapter 1 The Drawing", ((TextView) reader.findViewById(R.id.chapterInfo)).getText().toString());
		// the next chapter is preloaded into the hidden neighbour view
		WebView nextPage = reader.findViewById(R.id.webviewnext);
		// The null check must come first, because shownText would fail before the neighbour view
		// has any data.
		Waits.until(() -> shadowOf(nextPage).getLastLoadDataWithBaseURL() != null
				&& shownText(nextPage).contains("draw me a sheep"));

		layoutPages(page, 4);
		// After the script reports 4 pages, the reader's page count reads 4.
		assertEquals(4, ((NewBookWebView) page).getTotalPage());

		reader.findViewById(R.id.addBookMarkBtn).performClick();
		List<BookMark> marks = BookDataMan.getBookDataMan().getBookMarks("101");
		assertEquals(1, marks.size());
		// The label reads chapter 1 of 3 and page 1 of 4, followed by the chapter title, matching
		// the 4 pages reported above.
		assertEquals("第1/3章-1/4页    Chapter 1 The Drawing", marks.get(0).getLabel());
		ListView markList = reader.findViewById(R.id.bookMarksList);
		// The bookmark list adapter holds one entry more than the single bookmark.
		assertEquals(1 + 1, markList.getAdapter().getCount());
		// a second tap on the same page removes it
		reader.findViewById(R.id.addBookMarkBtn).performClick();
		assertTrue(BookDataMan.getBookDataMan().getBookMarks("101").isEmpty());
	}

	@Test
	public void savedPositionPastTheLastChapterOpensTheFirstChapter() {
		// book 101 has 3 chapters; a stored position of chapter 8 falls back to the first
		BookDataMan.getBookDataMan().markBookPosition("101", 7, 0, 0);
		// The stored position is read back as 7 before the reader opens, so the fallback is what
		// gets checked.
		Waits.until(() -> BookDataMan.getBookDataMan().getBookInfo("101").getLastPos() == 7);
		NewBookBrowserActivity reader = openReader(101);
		assertTrue(shownText(reader.findViewById(R.id.webview)).contains("Once when I was six years old"));
		assertEquals("Chapter 1 The Drawing", ((TextView) reader.findViewById(R.id.chapterInfo)).getText().toString());
	}

	@Test
	public void languageNightModeAndCatalogueReopenTheReader() {
		NewBookBrowserActivity reader = openReader(101);
		// Only the switches for languages other than the shown one are visible. With English
		// shown, cn and bi are visible and en is gone; after switching to Chinese, en appears.
		TextView cn = reader.findViewById(R.id.cnType);
		assertEquals(View.VISIBLE, cn.getVisibility());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.biType).getVisibility());
		assertEquals(View.GONE, reader.findViewById(R.id.enType).getVisibility());

		// Stores language type 1 for book 101 and restarts the reader. The old activity finishes,
		// and the one built from its Intent shows the Chinese text.
		cn.performClick();
		assertEquals(1, BookDataMan.getBookDataMan().getLanguageType(101L));
		NewBookBrowserActivity chinese = Robolectric.buildActivity(NewBookBrowserActivity.class, next(reader)).setup().get();
		assertTrue(reader.isFinishing());
		assertTrue(shownText(chinese.findViewById(R.id.webview)).contains("当我还只有六岁的时候"));
		assertEquals(View.VISIBLE, chinese.findViewById(R.id.enType).getVisibility());

		// Night mode stores 1 and also finishes the reader, though its catalogue can still be
		// clicked afterwards.
		chinese.findViewById(R.id.yejianmoshi).performClick();
		assertEquals(1, SystemDataMan.getSystemDataMan().getDayNight());
		assertTrue(chinese.isFinishing());

		// catalogue: the third chapter (row 3 after the header) is stored and opened
		ListView catalogue = chinese.findViewById(R.id.navigationList);
		// Row 3 after the single header is chapter index 2, so the stored position becomes 2 and
		// the chapter to open is 10103.
		catalogue.performItemClick(null, 3, 3);
		Waits.until(() -> BookDataMan.getBookDataMan().getBookInfo("101").getLastPos() == 2);
		Intent jump = next(chinese);
		// Launches queued earlier, such as the night-mode restart, come first, so Intents are
		// discarded until one carries chapter 10103.
		while (((BookChapter) jump.getSerializableExtra("chapter")).getChapter() != 10103L) {
			jump = next(chinese);
		}
		assertFalse(((BookChapter) jump.getSerializableExtra("chapter")).getContent().isEmpty());
	}

	@Test
	public void catchModeLooksUpATappedWord() throws Exception {
		NewBookBrowserActivity reader = openReader(103);
		// Entering catch mode shows the hint toast and makes the catch bar visible.
		reader.findViewById(R.id.quciPanel).performClick();
		assertEquals("点击屏幕单词，可进行查词翻译", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.catchModel).getVisibility());

		// what the page script does on a tapped word: ask, then hand the word over
		WebView page = reader.findViewById(R.id.webview);
		Object api = shadowOf(page).getJavascriptInterface("readBrowserApi");
		Method canCatch = api.getClass().getDeclaredMethod("isCanCatchWord");
		canCatch.setAccessible(true);
		// Once catch mode is on, the page script's check must report that a word may be caught.
		assertTrue((Boolean) canCatch.invoke(api));
		Method showTranslate = api.getClass().getDeclaredMethod("showTranslate", String.class, String.class, String.class, String.class);
		showTranslate.setAccessible(true);
		showTranslate.invoke(api, "pennies", "And sixty cents of it was in pennies.", "200", "300");
		shadowOf(Looper.getMainLooper()).idle();

		// The lookup popup is attached through the application shadow; dismissing it tells the
		// page to hide the result by loading a javascript: URL.
		PopupWindow lookup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(lookup.isShowing());
		lookup.dismiss();
		assertEquals("javascript:window.catchWord.hideResult(); void 0", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void doodleStrokeIsUndoneByBackBeforeTheReaderCloses() {
		NewBookBrowserActivity reader = openReader(104);
		reader.findViewById(R.id.tuya).performClick();
		assertEquals("手指滑动屏幕开始涂鸦吧", ShadowToast.getTextOfLatestToast());
		View doodle = reader.findViewById(R.id.doodle_surfaceview);
		assertEquals(View.VISIBLE, doodle.getVisibility());

		// A down, move and up sequence from (10,10) to (80,90) draws one stroke. The first back
		// undoes the stroke and keeps the reader open; the second, with nothing left to undo,
		// closes it.
		doodle.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		doodle.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 80, 90, 0));
		doodle.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 80, 90, 0));
		reader.onBackPressed();
		assertFalse(reader.isFinishing());
		reader.onBackPressed();
		assertTrue(reader.isFinishing());
	}

	@Test
	public void doodleShareUploadsThePictureAndSharesItsLink() throws Exception {
		NewBookBrowserActivity reader = openReader(104);
		reader.findViewById(R.id.tuya).performClick();
		View doodle = reader.findViewById(R.id.doodle_surfaceview);
		doodle.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		doodle.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 80, 90, 0));

		// the fifth floating button shares
		((ViewGroup) reader.findViewById(R.id.layout)).getChildAt(4).performClick();
		PopupWindow[] shown = new PopupWindow[1];
		// The popup appears only after the upload, so it is polled until it exists and is showing.
		Waits.until(() -> (shown[0] = shadowOf(reader.getApplication()).getLatestPopupWindow()) != null && shown[0].isShowing());
		BaikeDetailActivityTest.choice(shown[0].getContentView(), "复制链接").performClick();
		ClipboardManager clip = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
		String text = clip.getPrimaryClip().getItemAt(0).getText().toString();
		String prefix = "The Last Leaf_涂鸦笔记 ";
		assertTrue(text, text.startsWith(prefix + "http://"));

		// the upload (filesystem.example, answered by KouyuHandlers) kept the PNG the link names
		String name = text.substring(text.indexOf("name=") + 5);
		assertEquals("\u0089PNG", new String(KouyuHandlers.FILES.get(name), 0, 4, java.nio.charset.StandardCharsets.ISO_8859_1));
	}
}
