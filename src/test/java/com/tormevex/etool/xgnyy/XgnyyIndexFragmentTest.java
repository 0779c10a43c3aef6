/*
 * Checks the course home page built from locally stored data. Favourite courses, each with its
 * stored lesson list and read marks, become rows with a progress line and bar, next to a daily
 * sentence loaded from the stub server. A confirmed long-press removes a course and its progress,
 * and the add and delete buttons swap visibility with whether any course is listed. The second
 * test adds an audiobook through the app's own screens and opens it again from the home.
 */
package com.tormevex.etool.xgnyy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.etata.NewTataActicleMenuActivity;
import com.tormevex.etool.etata.TataActicle;
import com.tormevex.etool.tingshu.BooksListenActivity;
import com.tormevex.etool.tingshu.TingshuDataMan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class XgnyyIndexFragmentTest {

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
		// Favourites persist across tests through the data manager, so they are cleared first;
		// otherwise earlier courses would add rows to the home list.
		TingshuDataMan.getDataMan().clearFavorRadio();
	}

	private static TataActicle acticle(long id, String title) {
		// Builds the object through Gson from JSON text; the title is inserted unescaped, so
		// titles must not contain quotes or backslashes.
		return GsonHolder.getInstance().getGson().fromJson("{\"id\":" + id + ",\"title\":\"" + title + "\"}",
				TataActicle.class);
	}

	@Test
	public void homeShowsFavouriteCourseProgressAndDailySentenceAndDeletesACourse() {
		// a course favourited on its menu screen, whose three lessons were listed, one of them listened to
		TataActicle course = acticle(93001, "Business English Basics");
		TingshuDataMan.getDataMan().addFavor("93001");
		TingshuDataMan.getDataMan().saveTingshuMenu(course, "93001");
		List<TataActicle> lessons = new ArrayList<TataActicle>(Arrays.asList(acticle(93011, "Introductions"),
				acticle(93012, "Small Talk"), acticle(93013, "Meetings")));
		XgnyyDataMan.getInstance().saveMenuArticles("93001", lessons);
		// Clears any earlier read history of the course, so only the lesson marked next counts
		// toward its progress.
		XgnyyDataMan.getInstance().removeMenuHistory("93001");
		XgnyyDataMan.getInstance().markRead("93012");

		// no screen of the app hosts the home page: it is put in a plain FragmentActivity
		XgnyyIndexFragment home = new XgnyyIndexFragment();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
		View root = home.getView();
		ListView list = (ListView) root.findViewById(R.id.xListView);
		assertEquals(2, list.getAdapter().getCount()); // the header and one course
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Business English Basics", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("1/3", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
		// One read lesson of three gives 1/3, and a bar at 33, a third of 100 without the
		// fraction.
		assertEquals(33, ((SeekBar) row.findViewById(R.id.studyProgress)).getProgress());
		assertEquals(View.VISIBLE, root.findViewById(R.id.deleteHistoryBtn).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.addCourseBtn).getVisibility());
		TextView daily = (TextView) root.findViewById(R.id.dailyLineText);
		// The sentence arrives from the server after the view is built, so it is awaited, unlike
		// the direct checks above.
		Waits.until(() -> "The limits of my language mean the limits of my world.".equals(daily.getText().toString()));

		// long-press the course, confirm "删除练习": it leaves the list, and its progress is forgotten
		list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, root.findViewById(R.id.addCourseBtn).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.deleteHistoryBtn).getVisibility());
		// Deletion also clears the stored progress, whose first element drops to zero.
		assertEquals(0, XgnyyDataMan.getInstance().getMenuProgress("93001")[0]);
	}

	@Test
	public void anAudiobookAddedAsACourseOpensFromTheHome() {
		// a book list opens the audiobook in the collection screen, whose "添加课程" keeps it
		TataActicle book = GsonHolder.getInstance().getGson().fromJson(
				"{\"id\":301,\"title\":\"Alice's Adventures in Wonderland\",\"type\":\"tingshu\"}", TataActicle.class);
		BooksListenActivity opener = Robolectric.buildActivity(BooksListenActivity.class,
				new Intent().putExtra("TataActicle", book)).setup().get();
		// The book screen starts the collection screen with the book, so its started intent can
		// build that screen directly.
		Activity course = Robolectric.buildActivity(NewTataActicleMenuActivity.class, shadowOf(opener).getNextStartedActivity())
				.setup().get();
		course.findViewById(R.id.favorBtn).performClick();
		// Keeping the course completes in the background, so the favourites list is awaited before
		// the home is built.
		Waits.until(() -> !TingshuDataMan.getDataMan().listFavors().isEmpty());

		XgnyyIndexFragment home = new XgnyyIndexFragment();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
		ListView list = (ListView) home.getView().findViewById(R.id.xListView);
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(NewTataActicleMenuActivity.class.getName(), open.getComponent().getClassName());
		// The home row opens the collection screen with the same book under the collection extra,
		// id 301.
		assertEquals(301L, (long) ((TataActicle) open.getSerializableExtra("collection")).getId());
	}
}
