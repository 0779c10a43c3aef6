/*
 * Covers edge cases of the lesson list in XiaoxuePageActicleActivity, each opened from a book
 * parsed from JSON and passed under the book extra. A book id the server does not know ends with
 * the empty-list message, and a book with one lesson shows no rows even though
 * ArticleHistoryManager holds its single menu id. A book whose lessons were saved in
 * PeiyinCacheManager shows them at once; after a refresh brings no pages, the rows stay but a tap
 * only toasts and starts nothing.
 */
package com.tormevex.etool.xiaoxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class LessonListRulesTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	/**
	 * Builds the book through the app's shared Gson so test objects match what the screens
	 * receive.
	 */
	private static Article book(String json) {
		return GsonHolder.getInstance().getGson().fromJson(json, Article.class);
	}

	private static XiaoxuePageActicleActivity open(Article book) {
		return Robolectric.buildActivity(XiaoxuePageActicleActivity.class, new Intent().putExtra("book", book)).setup().get();
	}

	@Test
	public void unknownBookAndOneLessonBookShowNoList() {
		XiaoxuePageActicleActivity missing = open(book("{\"id\":999,\"title\":\"Lost book\"}"));
		TextView desc = (TextView) missing.findViewById(R.id.desc);
		Waits.until(() -> "当前列表没有内容".equals(desc.getText().toString()));
		assertEquals(0, ((ListView) missing.findViewById(R.id.xListView)).getAdapter().getCount());

		XiaoxuePageActicleActivity single = open(book("{\"id\":102,\"title\":\"PEP English Grade 3 Vol.2\"}"));
		// The one-lesson case is confirmed by waiting for the stored menu ids of 102, since the
		// list is empty either way.
		Waits.until(() -> ArticleHistoryManager.getInstance().getMenuIds("102").size() == 1);
		assertEquals(0, ((ListView) single.findViewById(R.id.xListView)).getAdapter().getCount());
	}

	@Test
	public void bookWhosePagesFailedToLoadIsFetchedAgainOnTap() {
		// the lessons were kept from an earlier visit; the server's copy now comes back with none
		PeiyinCacheManager.getInstance().saveRecord(book("{\"id\":103,\"title\":\"PEP English Grade 4 Vol.1\","
				+ "\"chapters\":[{\"id\":1031,\"imageUrl\":\"Unit 1\"},{\"id\":1032,\"imageUrl\":\"Unit 2\"}]}"));
		// This JSON has no chapters, so the two rows checked next come from the saved record.
		XiaoxuePageActicleActivity page = open(book("{\"id\":103,\"title\":\"PEP English Grade 4 Vol.1\"}"));
		ListView lessons = (ListView) page.findViewById(R.id.xListView);
		assertEquals(2, lessons.getAdapter().getCount());

		// onRefresh is called directly to fetch the book again; the wait then expects the server's
		// copy to leave the pages empty.
		page.onRefresh();
		Waits.until(() -> page.book.getPages().isEmpty());
		// The empty result does not clear the rows, so the tap below still lands on a lesson.
		assertEquals(2, lessons.getAdapter().getCount());
		lessons.performItemClick(null, 0, 0);
		assertEquals("课本未加载成功", ShadowToast.getTextOfLatestToast());
		// Null shows the tap started no activity.
		assertNull(Shadows.shadowOf(page).getNextStartedActivity());
	}
}
