/*
 * Attaches three xiaoxue fragments to one FragmentActivity created fresh in setUp and checks what
 * each shows or starts. The featured feed lists hot articles by title. The listening category list
 * puts a header row before rows that pair two subcategories, and a tap on one starts a screen with
 * its numeric code as the menuId extra and its title. The study fragment's shortcut buttons start
 * the translation and video screens, checked by class name string.
 */
package com.tormevex.etool.xiaoxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class XiaoxueFeedsTest {

	/**
	 * Built again before each test, so started-activity checks see only launches from the running
	 * test.
	 */
	private FragmentActivity host;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	/**
	 * commitNow attaches the fragment synchronously, so its view exists when returned.
	 */
	private View show(Fragment fragment) {
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment.getView();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void featuredFeedShowsTheHotArticles() {
		ListView list = (ListView) show(new XiaoxueTopFragment()).findViewById(R.id.xListView);
		// At least two rows, since only the first two titles are checked.
		Waits.until(() -> list.getAdapter().getCount() >= 2);
		assertEquals("The Little Red Hen", text(list.getAdapter().getView(0, null, list), R.id.title));
		assertEquals("Animals on the farm", text(list.getAdapter().getView(1, null, list), R.id.title));
	}

	@Test
	public void listeningCategoriesGroupIntoRowsAndOpenByCode() {
		ListView list = (ListView) show(new XiaoxueListenCategoryFragment()).findViewById(R.id.topicList);
		Waits.until(() -> list.getAdapter().getCount() >= 4);
		assertEquals("儿歌", text(list.getAdapter().getView(0, null, list), R.id.title));
		// Row 1 pairs two subcategories, one in title and one in title2.
		View songs = list.getAdapter().getView(1, null, list);
		assertEquals("Nursery rhymes", text(songs, R.id.title));
		assertEquals("Phonics songs", text(songs, R.id.title2));
		assertEquals("故事", text(list.getAdapter().getView(2, null, list), R.id.title));

		songs.findViewById(R.id.title2).performClick();
		Intent open = Shadows.shadowOf(host).getNextStartedActivity();
		// The code behind Phonics songs arrives as the long 302; the 0 is only the default for a
		// missing extra.
		assertEquals(302L, open.getLongExtra("menuId", 0));
		assertEquals("Phonics songs", open.getStringExtra("title"));

		// a code that is not a number opens nothing
		View stories = list.getAdapter().getView(3, null, list);
		assertEquals("Fables", text(stories, R.id.title2));
		stories.findViewById(R.id.title2).performClick();
		// Fables has a code that is not a number, so no Intent is queued and the shadow returns
		// null.
		assertNull(Shadows.shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void studyShortcutsOpenTranslationAndVideo() {
		View root = show(new XiaoxueStudyFragment());
		root.findViewById(R.id.tranlateBtn).performClick();
		// Class names are compared as strings, so those activities need not be imported.
		assertEquals("com.tormevex.etool.translate.TranslateActivity",
				Shadows.shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		root.findViewById(R.id.videoBtn).performClick();
		assertEquals("com.tormevex.etool.video.VideoIndexActivity",
				Shadows.shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
