/*
 * Robolectric tests of the txt book tab and its shelf, run against a stub server. setUp clears the
 * book cache and builds a host activity and a new tab fragment. show attaches the fragment and
 * waits for its child MyBookFragment to have a view, since that child is created after the commit.
 * The download tests click a shelf row's button and then poll the "book_downloaded_ids" preference
 * and the chapter cache, which BookDownloadDataMan fills. The other tests check that the store
 * button opens the rankings and that a featured card shows its book and opens the book's detail.
 */
package com.tormevex.etool.book.txtbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.BookTopActivity;
import com.tormevex.etool.book.MyBookFragment;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.db.BookHSQLDataMan;
import com.tormevex.etool.common.dta.SuperDataMan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BookHandlers;
import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class TxtBookTabFragmentTest {

	private FragmentActivity activity;
	private TxtBookTabFragment tabs;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Without clearing, chapters cached by an earlier test would satisfy the cache checks.
		BookDataMan.getBookDataMan().deleteCache();
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		tabs = new TxtBookTabFragment();
	}

	private void show() {
		// commitNow attaches the tab synchronously; its child fragments still come later, hence
		// the wait.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
		Waits.until(() -> myBooks() != null && myBooks().getView() != null);
	}

	private MyBookFragment myBooks() {
		for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
			if (f instanceof MyBookFragment) {
				return (MyBookFragment) f;
			}
		}
		return null;
	}

	/**
	 * Depth-first search that returns the first ListView found under root, or null.
	 */
	public static ListView listIn(View root) {
		if (root instanceof ListView) {
			return (ListView) root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = listIn(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void shelfBookIsDownloadedForOfflineReading() {
		// The stored title starts in lower case; the row is expected to show it capitalised.
		Book alice = new com.google.gson.Gson().fromJson(
				"{\"id\":102,\"title\":\"alice's Adventures in Wonderland\",\"author\":\"Lewis Carroll\"}", Book.class);
		BookHSQLDataMan.getDbDataManager().saveFavoriteBook(alice);
		show();

		View row = rowOf(listIn(myBooks().getView()), 102L);
		assertEquals("Alice's Adventures in Wonderland", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// offline the download does not start
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network counts as offline, so the click only toasts.
		shadowOf(cm).setActiveNetworkInfo(null);
		row.findViewById(R.id.downloadBtn).performClick();
		assertEquals("请检查网络连接，再重试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// The button stays visible because no download started.
		assertEquals(View.VISIBLE, row.findViewById(R.id.downloadBtn).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);

		// Back online, the click goes through cacheAllBook: the book request first, then one
		// request per chapter.
		row.findViewById(R.id.downloadBtn).performClick();

		// The id is listed only by addDownloadedBook, once the last chapter has arrived.
		Waits.until(() -> SuperDataMan.getPref("book_downloaded_ids", "[]").contains("102"));
		assertTrue(BookDataMan.getBookDataMan().isExistBookChapterCache(102L, 10201L));
		assertTrue(BookDataMan.getBookDataMan().isExistBookChapterCache(102L, 10202L));
		// The stub records the chapter ids it was asked for.
		assertTrue(BookHandlers.CHAPTER_REQUESTS.contains("10201"));
		assertEquals("102", String.valueOf(BookDataMan.getBookDataMan().getCacheBook(102L).getId()));
	}

	/** The shelf is kept in the app's database (other tests of this JVM may have put books on it). */
	private static View rowOf(ListView shelf, long bookId) {
		int position = 0;
		// The scan relies on the book being on the shelf.
		while (((Book) shelf.getAdapter().getItem(position)).getId() != bookId) {
			position++;
		}
		return shelf.getAdapter().getView(position, null, shelf);
	}

	@Test
	public void twoShelfBooksDownloadedAtOnceAreEachMarkedDone() throws Exception {
		// The Gift of the Magi has one chapter, The Little Prince three
		Book[] books = new com.google.gson.Gson().fromJson("[{\"id\":103,\"title\":\"The Gift of the Magi\"},"
				+ "{\"id\":101,\"title\":\"The Little Prince\"}]", Book[].class);
		for (Book book : books) {
			BookHSQLDataMan.getDbDataManager().saveFavoriteBook(book);
		}
		show();
		ListView shelf = listIn(myBooks().getView());
		// Clicked back to back so the two downloads run at the same time; each book counts down
		// its chapters on its own counter.
		rowOf(shelf, 103L).findViewById(R.id.downloadBtn).performClick();
		rowOf(shelf, 101L).findViewById(R.id.downloadBtn).performClick();
		// both books' replies come in before either is handled, so their chapters are on their way at once
		Thread.sleep(500);

		// one reply at a time: a book is listed as downloaded only once all its chapters are kept
		long end = System.currentTimeMillis() + 10000;
		String done;
		// Ids are matched with their quotes, so a longer id that contains "101" cannot satisfy the
		// test.
		while (!(done = SuperDataMan.getPref("book_downloaded_ids", "[]")).contains("\"103\"") || !done.contains("\"101\"")) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			// Once 101 is listed, all three of its chapters, 10101 to 10103, must already be
			// cached.
			if (done.contains("\"101\"")) {
				for (long chapter = 10101L; chapter <= 10103L; chapter++) {
					assertTrue(BookDataMan.getBookDataMan().isExistBookChapterCache(101L, chapter));
				}
			}
			// Running one main-looper task at a time lets the check above run between replies;
			// while the looper is idle it waits 5 ms for background work.
			if (shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(android.os.Looper.getMainLooper()).runOneTask();
			}
		}
		// the other tests find the shelf as it was
		for (Book book : books) {
			// Removes the two books from the shelf.
			BookHSQLDataMan.getDbDataManager().deleteFavoriteBook(book);
		}
	}

	@Test
	public void storeButtonOpensTheRankings() {
		show();
		tabs.getView().findViewById(R.id.bkBtn1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookTopActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void featuredCardShowsTheBookAndOpensItsDetail() {
		// The digest is HTML. It is expected as plain text after tags are dropped, and upNum 12
		// shows as "  12".
		com.tormevex.etool.book.txtbook.view.Card card = new com.google.gson.Gson().fromJson("{\"title\":\"The Gift of the Magi\","
				+ "\"subTitle\":\"A Christmas story\",\"digest\":\"<p>One dollar and <b>eighty-seven</b> cents.</p>\","
				+ "\"authorName\":\"O. Henry\",\"upNum\":12,\"book\":{\"id\":103,\"title\":\"The Gift of the Magi\"}}",
				com.tormevex.etool.book.txtbook.view.Card.class);
		android.support.v4.view.ViewPager pager = new android.support.v4.view.ViewPager(activity);
		// The pager needs an id of its own, since its fragment adapter names pages by it.
		pager.setId(View.generateViewId());
		activity.setContentView(pager);
		pager.setAdapter(new CardPagerAdapter(activity.getSupportFragmentManager(), new java.util.ArrayList<>(java.util.Arrays.asList(card))));
		Waits.until(() -> pager.findViewById(R.id.text_title) != null);

		assertEquals("The Gift of the Magi", ((TextView) pager.findViewById(R.id.text_title)).getText().toString());
		assertEquals("O. Henry", ((TextView) pager.findViewById(R.id.text_author)).getText().toString());
		assertEquals("  12", ((TextView) pager.findViewById(R.id.text_bravos)).getText().toString());
		assertEquals("One dollar and eighty-seven cents.", ((TextView) pager.findViewById(R.id.text_digest)).getText().toString().trim());

		((View) pager.findViewById(R.id.box_card).getParent()).performClick();
		Intent[] started = new Intent[1];
		Waits.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(103L, (long) ((Book) started[0].getSerializableExtra("book")).getId());
	}
}
