/*
 * Drives the book search screen: hot words, keyword search, search history, the save button on a
 * row and opening a result, plus the empty keyword, no-match and clear-history paths. setUp starts
 * StubServer, clears the book cache and builds a fresh screen whose result list the helpers read.
 * search types into the query box and presses the button, and rows leaves out header and footer
 * views.
 */
package com.tormevex.etool.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.HistoryDataMan;
import com.tormevex.etool.book.db.BookHSQLDataMan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class QueryBookActivityTest {

	private QueryBookActivity screen;
	private ListView results;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		BookDataMan.getBookDataMan().deleteCache();
		// The screen is built after the cache is cleared, so its first loads, such as the hot
		// words, come from StubServer.
		screen = Robolectric.buildActivity(QueryBookActivity.class).setup().get();
		results = screen.findViewById(R.id.xListView);
	}

	/**
	 * Only the button click starts a search; setting the text alone does not.
	 */
	private void search(String keyword) {
		((EditText) screen.findViewById(R.id.queryText)).setText(keyword);
		screen.findViewById(R.id.queryBtn).performClick();
	}

	private int rows() {
		ListAdapter adapter = results.getAdapter();
		return adapter.getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount();
	}

	@Test
	public void keywordSearchListsBooksKeepsHistoryAndOpensDetail() {
		GridView hotwords = screen.findViewById(R.id.topicList);
		// The three hot words arrive asynchronously and must be present before one is tapped.
		Waits.until(() -> hotwords.getAdapter().getCount() == 3);

		search("henry");
		Waits.until(() -> rows() == 2);
		assertTrue(HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords().contains("henry"));
		Book first = (Book) results.getItemAtPosition(results.getHeaderViewsCount());
		assertEquals("The Gift of the Magi", first.getTitle());

		// the row's save icon puts the book on the shelf
		View row = results.getAdapter().getView(results.getHeaderViewsCount(), null, results);
		// The save button on the first result row puts book 103 ("The Gift of the Magi") on the
		// shelf.
		row.findViewById(R.id.saveBtn).performClick();
		assertTrue(BookHSQLDataMan.getDbDataManager().isExistBook(103L));

		// a hot word searches by itself
		hotwords.performItemClick(null, 0, 0);
		assertEquals("prince", ((EditText) screen.findViewById(R.id.queryText)).getText().toString());
		Waits.until(() -> rows() == 1);

		// The first result sits just after the headers; tapping it must launch detail for book
		// 101.
		results.performItemClick(null, results.getHeaderViewsCount(), 0);
		Intent[] started = new Intent[1];
		Waits.until(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
		assertEquals(101L, (long) ((Book) started[0].getSerializableExtra("book")).getId());
	}

	@Test
	public void emptyKeywordNoMatchAndClearedHistory() {
		// A keyword of only spaces is refused with a toast. The assertion runs without waiting,
		// because no request is made.
		search("  ");
		assertEquals("请输入搜索关键值", ShadowToast.getTextOfLatestToast());

		search("zebra");
		// The no-match toast follows a server answer, so it is polled for, and the list ends with
		// zero rows.
		Waits.until(() -> "搜索无结果".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows());

		// Clearing empties the stored keyword history and hides the history label.
		screen.findViewById(R.id.clearBtn).performClick();
		assertTrue(HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords().isEmpty());
		assertEquals(View.GONE, screen.findViewById(R.id.historyLabel).getVisibility());
	}
}
