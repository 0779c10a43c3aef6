/*
 * Checks the my-courses fragment against state left by the lesson screens. Book 101 is favourited
 * and its first lesson opened, which records menu progress in ArticleHistoryManager; only then is
 * EChildIndexFragment attached and expected to list that course with its progress. The fragment's
 * list carries a header row, so course rows start at position 1. A tap reopens the lesson list,
 * and a confirmed long press removes the favourite and shows the add-course button again.
 */
package com.tormevex.etool.xiaoxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class EChildIndexFragmentTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void favouredBookShowsProgressAndIsDeleted() {
		// add book 101 to my courses and read its first lesson page
		Article book = GsonHolder.getInstance().getGson().fromJson("{\"id\":101,\"title\":\"PEP English Grade 3 Vol.1\"}", Article.class);
		XiaoxuePageActicleActivity page = Robolectric.buildActivity(XiaoxuePageActicleActivity.class,
				new Intent().putExtra("book", book)).setup().get();
		ListView lessons = (ListView) page.findViewById(R.id.xListView);
		Waits.until(() -> lessons.getAdapter().getCount() == 2);
		page.findViewById(R.id.favorBtn).performClick();
		lessons.performItemClick(null, 0, 0);
		// The reader is set up from the Intent the lesson tap started; the wait that follows
		// expects this to move the first progress value to 1 and leave exactly one favourite.
		Robolectric.buildActivity(ImageClickReadTabActivity.class, Shadows.shadowOf(page).getNextStartedActivity()).setup();
		Waits.until(() -> ArticleHistoryManager.getInstance().getMenuProgress("101")[0] == 1
				&& ArticleHistoryManager.getInstance().getFavorites().size() == 1);

		// A fresh host activity is used so the started-activity check below sees only launches
		// from the courses fragment.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		EChildIndexFragment courses = new EChildIndexFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, courses).commitNow();
		ListView list = (ListView) courses.getView().findViewById(R.id.xListView);
		assertEquals(2, list.getAdapter().getCount()); // header + one course
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("PEP English Grade 3 Vol.1", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// The subtitle reads progress over lesson count, so one opened lesson of two gives 1/2.
		assertEquals("1/2", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
		assertEquals(View.GONE, courses.getView().findViewById(R.id.addCourseBtn).getVisibility());

		// a tap opens the book's lesson list
		list.performItemClick(row, 1, 1);
		assertEquals(XiaoxuePageActicleActivity.class.getName(),
				Shadows.shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		// a long press asks, and confirming deletes the course
		list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.okBtn).performClick();
		assertFalse(ArticleHistoryManager.getInstance().isFavorite("101"));
		// After the delete only the header row is left, so the count drops from 2 to 1.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, courses.getView().findViewById(R.id.addCourseBtn).getVisibility());
	}
}
