/*
 * Robolectric tests for keyword search of audiobooks against StubServer. setUp opens the screen
 * the way the app does, through TingShuForwardHelper, and builds the activity from the Intent that
 * call started. searchFor types into queryText and taps queryBtn. The tests read the activity's
 * fields hotwordsGridView, mAdapter and mListView directly.
 */
package com.tormevex.etool.tingshu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.HistoryDataMan;
import com.tormevex.etool.etata.NewTataCollectionDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class TingshuSearchTest {

	private QueryTataMenuByKeywordActivity search;

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The helper only starts the Intent; the next line builds the activity from it.
		TingShuForwardHelper.toQueryTataMenuByKeywordActivity(host);
		search = Robolectric.buildActivity(QueryTataMenuByKeywordActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
	}

	private void searchFor(String keyword) {
		((EditText) search.findViewById(R.id.queryText)).setText(keyword);
		search.findViewById(R.id.queryBtn).performClick();
	}

	@Test
	public void keywordSearchShowsHotWordsMatchesAndKeepsHistory() {
		// Three hot words load when the screen opens, before any search.
		Waits.until(() -> search.hotwordsGridView.getAdapter().getCount() == 3);

		searchFor("prince");
		Waits.until(() -> search.mAdapter.getCount() == 1);
		assertEquals("The Little Prince", ((com.tormevex.etool.etata.TataActicle) search.mAdapter.getItem(0)).getTitle());
		// The keyword is put in the search history once results arrive.
		assertTrue(HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords().contains("prince"));

		// a tapped result opens the audiobook: a collection of its chapters
		search.mListView.performItemClick(null, 1, 0);
		// The click above used position 1 for mAdapter's item 0, so the list holds one row ahead
		// of the results.
		android.content.Intent opened = shadowOf(search).getNextStartedActivity();
		assertEquals(NewTataCollectionDetailActivity.class.getName(), opened.getComponent().getClassName());
		NewTataCollectionDetailActivity book = Robolectric.buildActivity(NewTataCollectionDetailActivity.class, opened).setup().get();
		// The collection screen loads the book's chapters itself; the chapter count text showing
		// one entry is the sign that the load finished.
		Waits.until(() -> "1个条目".equals(((android.widget.TextView) book.findViewById(R.id.chapterNumText)).getText().toString()));
	}

	@Test
	public void emptyKeywordAndNoMatch() {
		searchFor("   ");
		// This is asserted without a wait, so a blank keyword is refused with a toast before any
		// request is made.
		assertEquals("请输入搜索关键值", ShadowToast.getTextOfLatestToast());

		searchFor("zebra");
		// A keyword with no matches ends in a toast once the server's empty reply arrives, and the
		// results stay empty.
		Waits.until(() -> "搜索无结果".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, search.mAdapter.getCount());
	}
}
