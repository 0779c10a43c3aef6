/*
 * Drives the click-read shelf end to end under Robolectric against the local server started before
 * each test. The shelf fragment loads its edition rows, and a tap on a book starts the lesson-list
 * activity. That screen's favourite button toggles the book in ArticleHistoryManager, and a lesson
 * tap starts the image reader. Each screen is built from the Intent the previous one started, so
 * the steps must run in this order.
 */
package com.tormevex.etool.xiaoxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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
public class ClickReadShelfTest {

	@Before
	public void setUp() throws Exception {
		// Started before every test so the fragment's network loads get answers; the shelf, lesson
		// and favourite assertions all rest on its data.
		StubServer.start();
	}

	@Test
	public void shelfBookOpensLessonListAndFavouriteToggles() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		XiaoxueJiaoCaiClickReadFragment shelf = new XiaoxueJiaoCaiClickReadFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shelf).commitNow();
		ListView rows = (ListView) shelf.getView().findViewById(R.id.list);
		// The rows arrive asynchronously, so the test polls until more than one row is present
		// before reading any of them.
		Waits.until(() -> rows.getAdapter().getCount() > 1);
		// Measuring and laying out the list in a fixed 480 by 2000 box gives it a size before row
		// views are built from its adapter.
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 2000);

		android.view.View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("人教版PEP", ((TextView) first.findViewById(R.id.title)).getText().toString());
		ViewGroup books = (ViewGroup) first.findViewById(R.id.bookContainer);
		assertEquals(2, books.getChildCount());
		// Clicking the first book should start an activity, not change this screen;
		// getNextStartedActivity consumes that Intent, which is reused below to build the next
		// screen.
		books.getChildAt(0).performClick();
		Intent open = Shadows.shadowOf(host).getNextStartedActivity();
		assertEquals(XiaoxuePageActicleActivity.class.getName(), open.getComponent().getClassName());

		XiaoxuePageActicleActivity page = Robolectric.buildActivity(XiaoxuePageActicleActivity.class, open).setup().get();
		assertEquals("PEP English Grade 3 Vol.1", ((TextView) page.findViewById(R.id.titleText)).getText().toString());
		ListView lessons = (ListView) page.findViewById(R.id.xListView);
		// The lesson list also loads asynchronously; book 101 is expected to have exactly two
		// lessons.
		Waits.until(() -> lessons.getAdapter().getCount() == 2);

		TextView favor = (TextView) page.findViewById(R.id.favorBtn);
		assertEquals("添加课程", favor.getText().toString());
		favor.performClick();
		assertEquals("取消课程", favor.getText().toString());
		assertEquals("已添加到收藏", ShadowToast.getTextOfLatestToast());
		// The favourite state is checked in ArticleHistoryManager, keyed by the book id as a
		// string, not only through the button label.
		assertTrue(ArticleHistoryManager.getInstance().isFavorite("101"));
		favor.performClick();
		assertEquals("添加课程", favor.getText().toString());
		assertFalse(ArticleHistoryManager.getInstance().isFavorite("101"));

		// Position 0 is the first lesson; the click should hand off to the image reader.
		lessons.performItemClick(null, 0, 0);
		Intent read = Shadows.shadowOf(page).getNextStartedActivity();
		assertNotNull(read);
		assertEquals(ImageClickReadTabActivity.class.getName(), read.getComponent().getClassName());
	}
}
