/*
 * Tests the course page, ListenCourseFragment, hosted in a bare FragmentActivity against the stub
 * server. setUp removes the cached course index preference so the sections are loaded from the
 * server. A section row opens its whole category by code, and each article inside it opens the
 * player with that article.
 */
package com.tormevex.etool.listen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.etata.TingliCategoryActicleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class ListenCourseFragmentTest {

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
		SuperDataMan.removePref("etata_article_tingli_course_index");
	}

	@Test
	public void courseSectionsListTheirArticlesAndOpenTheSectionOrTheArticle() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ListenCourseFragment fragment = new ListenCourseFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ListView list = (ListView) fragment.getView().findViewById(R.id.topicList);
		// Two course sections, counted with no header views.
		Waits.until(() -> list.getAdapter().getCount() == 2);
		View section = list.getAdapter().getView(0, null, list);
		assertEquals("Slow English for Beginners", ((TextView) section.findViewById(R.id.title)).getText().toString());
		LinearLayout courses = (LinearLayout) section.findViewById(R.id.itemContainer);
		// Each section lays out its articles as children of itemContainer; the first section has
		// two.
		assertEquals(2, courses.getChildCount());

		// The section's own item opens TingliCategoryActicleActivity with the section's code.
		section.findViewById(R.id.item).performClick();
		Intent all = shadowOf(host).getNextStartedActivity();
		assertEquals(TingliCategoryActicleActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("slow", all.getStringExtra("code"));

		courses.getChildAt(1).performClick();
		// The article tap starts the player only after some asynchronous step, so the wait peeks
		// without removing the intent.
		Waits.until(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent player = shadowOf(host).getNextStartedActivity();
		// The article reaches the player as the serializable "la" extra; the second article is id
		// 103.
		assertEquals(103L, (long) ((ListenActicle) player.getSerializableExtra("la")).getId());
	}
}
