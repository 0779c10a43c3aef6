/*
 * Tests the local shelf and the two book readers. The shelf test adds a record directly, opens the
 * reader from the grid and deletes the book through the long-press dialog. The first reader,
 * LocalBookBrowserActivity, is paged by simulating its page script: layOut reports a scroll width
 * and completion through the "Android" bridge, then taps at the screen edges turn pages and
 * chapters. Night mode and font size are stored in SystemDataMan and take effect by restarting the
 * activity, so each restart is rebuilt from the intent the old reader started.
 * NewLocalBookBrowserActivity is checked through its sliding container.
 */
package com.tormevex.etool.localbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.localbook.store.BookEntry;
import com.tormevex.etool.localbook.store.DisplayUtil;
import com.tormevex.etool.localbook.store.LocalBookDao;
import com.tormevex.etool.localbook.store.LocalBookManager2;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalBookShelfReaderTest {

	/**
	 * External storage root for the current test, refreshed in every setUp.
	 */
	private File storage;

	@Before
	public void setUp() {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		storage = Environment.getExternalStorageDirectory();
		// the shelf's database and its edit mode outlive a test: start each with an empty shelf
		com.tormevex.etool.book.data.BookDataMan.editableAtLocal = false;
		// Deletes every record so grid counts start at zero, since the database outlives a single
		// test.
		for (com.tormevex.etool.localbook.store.BookEntry book : com.tormevex.etool.localbook.store.LocalBookDao.getInstance().getLocalBooks()) {
			com.tormevex.etool.localbook.store.LocalBookDao.getInstance().deleteLocalBook(book);
		}
	}

	private static void idle() {
		// Advances the main looper by 200 ms, so work the shelf posts with a short delay also
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void shelfOpensAndDeletesAnImportedBook() throws Exception {
		File txt = LocalBookImportTest.writeTxt(storage, "Nineteen.txt", 12 * 1024);
		// The record is added directly, without going through the import screen.
		LocalBookManager2.getInstance().addBookRecord(txt.getAbsolutePath());
		MyLocalBookFragment shelf = LocalBookImportTest.hostShelf();
		idle();
		GridView grid = shelf.getView().findViewById(R.id.topicList);
		assertEquals(1, grid.getAdapter().getCount());
		// A freshly built tile serves both to read the title and as the clicked view.
		View tile = grid.getAdapter().getView(0, null, grid);
		assertEquals("Nineteen", ((TextView) tile.findViewById(R.id.title)).getText().toString());

		// performItemClick runs the grid's item listener, which starts the reader; the intent is
		// checked without launching it.
		grid.performItemClick(tile, 0, 0);
		Intent reader = shadowOf(shelf.getActivity()).getNextStartedActivity();
		assertEquals(LocalBookBrowserActivity.class.getName(), reader.getComponent().getClassName());
		// The reader gets the whole BookEntry under "book"; its local path is the file that was
		// recorded.
		assertEquals(txt.getAbsolutePath(), ((BookEntry) reader.getSerializableExtra("book")).getLocalPath());

		// The long-click listener is called directly; row 0 of the dialog's action list deletes
		// the book.
		grid.getOnItemLongClickListener().onItemLongClick(grid, tile, 0, 0);
		ListView actions = ShadowDialog.getLatestDialog().findViewById(R.id.operateList);
		actions.performItemClick(null, 0, 0);
		idle();
		assertEquals(0, grid.getAdapter().getCount());
		assertTrue(LocalBookDao.getInstance().getLocalBooks().isEmpty());
		// The empty-shelf view becomes visible once the last book is gone.
		assertEquals(View.VISIBLE, shelf.getView().findViewById(R.id.emptyll).getVisibility());
	}

	private static LocalBookBrowserActivity openReader(String path) {
		android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// openBook starts the reader from the given activity, and the test builds the reader from
		// the intent it recorded.
		LocalBookBrowserActivity.openBook(path, from);
		Intent started = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(LocalBookBrowserActivity.class, started).setup().get();
	}

	private static String shown(LocalBookBrowserActivity reader) {
		// The HTML that the reader last loaded into its WebView, which is the current chapter.
		return shadowOf(reader.mainWebView).getLastLoadDataWithBaseURL().data;
	}

	/** What the page script reports once laid out: its width (pages of one screen each), then done. */
	private static void layOut(LocalBookWebView view, int pages) throws Exception {
		// The bridge is reached by reflection, calling its methods by name as the page script
		// would.
		Object bridge = shadowOf(view).getJavascriptInterface("Android");
		// For pages = 2 the reported width is twice the screen width in dp, which stands for a
		// chapter two screens wide.
		int page = DisplayUtil.getScreenWidthDp(view.getContext());
		bridge.getClass().getMethod("setScrollWidth", int.class).invoke(bridge, pages * page);
		bridge.getClass().getMethod("setComplete").invoke(bridge);
	}

	private static void tap(LocalBookBrowserActivity reader, float x) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same x, 50 ms apart and 100 px from the top, make one tap.
		reader.mainWebView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
		reader.mainWebView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 100, 0));
		// Advances the clock 200 ms after each tap, before the next one.
		SystemClock.sleep(200);
	}

	@Test
	public void readAnEpubTurnPagesAndChaptersAndBookmark() throws Exception {
		File epub = LocalBookImportTest.writeEpub(new File(storage, "books"), "moby.epub");
		LocalBookBrowserActivity reader = openReader(epub.getAbsolutePath());
		assertEquals("Moby Dick", ((TextView) reader.findViewById(R.id.bannerTitle)).getText().toString());
		assertTrue(shown(reader).contains("Loomings"));
		// one chapter per file: the nav points, no spine file twice
		assertEquals(2, reader.book.getPages().size());

		// The first chapter is reported as two screens wide, so its page count is 2.
		layOut(reader.mainWebView, 2);
		// Taps use pixels, whereas layOut used dp.
		int width = DisplayUtil.getScreenWidthPx(reader);
		// x = 0 is the left edge, so this asks for the previous page while already on page 1.
		tap(reader, 0);
		assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
		// One pixel inside the right edge turns to the next page, the last of two.
		tap(reader, width - 1);
		assertEquals("2/2", ((TextView) reader.findViewById(R.id.pageInfo)).getText().toString());

		reader.findViewById(R.id.addBookMarkBtn).performClick();
		assertEquals("已添加到书签栏", ShadowToast.getTextOfLatestToast());
		// After bookmarking, the button's image is the savebig drawable.
		assertEquals(R.drawable.savebig, shadowOf(((android.widget.ImageView) reader.findViewById(R.id.addBookMarkBtn)).getDrawable()).getCreatedFromResId());
		// Bookmarks are listed as a header row followed by one row per mark.
		ListView marks = reader.findViewById(R.id.bookMarksList);
		// the header row, then the bookmark
		assertEquals(2, marks.getAdapter().getCount());

		// past the last page of chapter 1: chapter 2, whose last page is the end of the book
		tap(reader, width - 1);
		// A right tap on the last page of chapter 1 loads chapter 2, which is then laid out as a
		// single page.
		assertTrue(shown(reader).contains("The Carpet-Bag"));
		layOut(reader.mainWebView, 1);
		tap(reader, width - 1);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());

		// the chapter list jumps back to chapter 1
		ListView chapters = reader.findViewById(R.id.navigationList);
		// Position 1 because row 0 of the chapter list is a header.
		chapters.performItemClick(null, 1, 0);
		assertTrue(shown(reader).contains("Loomings"));
	}

	@Test
	public void nightModeAndFontSizeAreKeptAndTheBookReopens() throws Exception {
		File txt = LocalBookImportTest.writeTxt(storage, "Nineteen.txt", 12 * 1024);
		LocalBookBrowserActivity reader = openReader(txt.getAbsolutePath());
		// The label names the mode a tap switches to, so it reads differently before and after the
		// switch.
		assertEquals("夜间", ((TextView) reader.findViewById(R.id.moshiText)).getText().toString());
		reader.findViewById(R.id.yejianmoshi).performClick();
		assertTrue(reader.isFinishing());
		// After the switch the stored day/night value is 1, and the reader restarts itself.
		assertEquals(1, com.tormevex.etool.book.data.SystemDataMan.getSystemDataMan().getDayNight());
		LocalBookBrowserActivity night = Robolectric.buildActivity(LocalBookBrowserActivity.class,
				shadowOf(reader).getNextStartedActivity()).setup().get();
		assertEquals("日间", ((TextView) night.findViewById(R.id.moshiText)).getText().toString());
		// The text book shows its own text in night mode as well.
		assertTrue(shown(night).contains("It was a bright cold day"));

		// the font-size pop-up: "big" is kept and the book reopens with it
		night.wordSizePopup.getContentView().findViewById(R.id.TB_big).performClick();
		// Choosing big stores font size 2 and restarts the reader again.
		assertEquals(2, com.tormevex.etool.book.data.SystemDataMan.getSystemDataMan().getBookFontSize());
		assertTrue(night.isFinishing());
		LocalBookBrowserActivity big = Robolectric.buildActivity(LocalBookBrowserActivity.class,
				shadowOf(night).getNextStartedActivity()).setup().get();
		// The restarted reader shows the stored size as the checked toggle.
		assertTrue(((android.widget.ToggleButton) big.wordSizePopup.getContentView().findViewById(R.id.TB_big)).isChecked());
	}

	/** The page the sliding reader shows now (its newest child). */
	private static String slidingPage(NewLocalBookBrowserActivity reader) {
		android.view.ViewGroup sliding = reader.findViewById(R.id.sliding_container);
		// New pages are added last, so the last child is the one on show.
		View page = sliding.getChildAt(sliding.getChildCount() - 1);
		return shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void secondReaderSlidesThroughChaptersAndJumpsFromTheList() throws Exception {
		File epub = LocalBookImportTest.writeEpub(new File(storage, "books"), "moby.epub");
		android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		NewLocalBookBrowserActivity.openBook(epub.getAbsolutePath(), from);
		NewLocalBookBrowserActivity reader = Robolectric.buildActivity(NewLocalBookBrowserActivity.class,
				shadowOf(from).getNextStartedActivity()).setup().get();
		assertEquals("Moby Dick", ((TextView) reader.findViewById(R.id.bannerTitle)).getText().toString());
		assertTrue(slidingPage(reader).contains("Loomings"));

		// a tap on the right third turns the page
		View sliding = reader.findViewById(R.id.sliding_container);
		// Five pixels from the right edge, well inside the right third.
		float right = reader.getResources().getDisplayMetrics().widthPixels - 5;
		long now = SystemClock.uptimeMillis();
		sliding.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right, 100, 0));
		sliding.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, right, 100, 0));
		assertTrue(slidingPage(reader).contains("The Carpet-Bag"));
		// Trimmed before comparing, so padding around the chapter name does not matter.
		assertEquals("The Carpet-Bag", ((TextView) reader.findViewById(R.id.chapterInfo)).getText().toString().trim());

		// row 1 of the chapter list (after its header) is chapter 1
		((ListView) reader.findViewById(R.id.navigationList)).performItemClick(null, 1, 0);
		// Jumping from the list puts chapter 1 back as the newest page.
		assertTrue(slidingPage(reader).contains("Loomings"));
	}
}
