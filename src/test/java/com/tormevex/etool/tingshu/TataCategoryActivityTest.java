/*
 * Robolectric tests check the listening-book category screens against the stub server. They cover
 * TataCategoryActivity's tab lists, the same tab as a BookListenTopByCategoryFragment after a
 * rebuild, QueryTataMenuActivity's query by types, and TingshuFragment's grid of three books to a
 * row. setUp removes the kept lists of the nansheng and maoxian tabs, so each test loads them from
 * the server. open builds the tab screen with a "tab" extra and returns its topic list.
 */
package com.tormevex.etool.tingshu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class TataCategoryActivityTest {

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
		// Keys of the form etata_article_newdaily_ plus the tab hold a tab's kept sections;
		// removing them forces a fresh load.
		SuperDataMan.removePref("etata_article_newdaily_nansheng");
		SuperDataMan.removePref("etata_article_newdaily_maoxian");
	}

	private ListView open(String tab) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TataCategoryActivity.class).putExtra("tab", tab);
		TataCategoryActivity screen = Robolectric.buildActivity(TataCategoryActivity.class, intent).setup().get();
		return (ListView) screen.findViewById(R.id.topicList);
	}

	@Test
	public void tabListsItsSectionsAndASectionOpensItsOwnTab() {
		ListView list = open("nansheng");
		// Exactly two rows: a section row first, then a row of its books.
		Waits.until(() -> list.getAdapter().getCount() == 2);
		ListAdapter rows = list.getAdapter();
		View section = rows.getView(0, null, list);
		assertEquals("Adventure", ((TextView) section.findViewById(R.id.title)).getText().toString());
		View books = rows.getView(1, null, list);
		assertEquals("Treasure Island", ((TextView) books.findViewById(R.id.title)).getText().toString());
		// The third book slot of that row is INVISIBLE, so it keeps its space in the row.
		assertEquals(View.INVISIBLE, books.findViewById(R.id.p3).getVisibility());

		section.findViewById(R.id.item).performClick();
		// The next started activity is read from the application's shadow.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("maoxian", next.getStringExtra("tab"));

		// a tab the server has no sections for stays empty
		ListView empty = open("maoxian");
		// The wait is on the kept preference becoming "[]", not on the list, and the list must
		// then be empty.
		Waits.until(() -> "[]".equals(SuperDataMan.getPref("etata_article_newdaily_maoxian", "")));
		assertEquals(0, empty.getAdapter().getCount());
	}

	@Test
	public void aTabPageRebuiltByTheSystemListsItsSectionsAgain() {
		org.robolectric.android.controller.ActivityController<android.support.v4.app.FragmentActivity> host =
				Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
		// The fragment gets its tab through its constructor, before the host is recreated.
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BookListenTopByCategoryFragment("nansheng")).commitNow();
		// after a rotation, say
		host.recreate();
		// After recreate, the fragment is fetched again from the manager, so the view read is the
		// rebuilt one's.
		ListView list = (ListView) host.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.topicList);
		Waits.until(() -> list.getAdapter().getCount() == 2);
		assertEquals("Adventure", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void booksOfGivenTypesAreListedUnderTheShownTitle() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryTataMenuActivity.class)
				.putExtra("type", "童话,冒险").putExtra("showType", "Children and Adventure");
		QueryTataMenuActivity screen = Robolectric.buildActivity(QueryTataMenuActivity.class, intent).setup().get();
		assertEquals("Children and Adventure", ((TextView) screen.findViewById(R.id.bannerTitle)).getText().toString());
		// Books of both types come to four items, with the last one fixed by the assertion below.
		Waits.until(() -> screen.items.size() == 4);
		assertEquals("Treasure Island", screen.items.get(3).getTitle());
	}

	@Test
	public void booksOfOneCategoryAreShownThreeToARow() {
		// The kept list for this category is removed, so the first load comes from the server.
		SuperDataMan.removePref("etata_article_daily_小说");
		org.robolectric.android.controller.ActivityController<android.support.v4.app.FragmentActivity> host =
				Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TingshuFragment("小说")).commitNow();
		showsTheTwoNovels(host.get());
		// the same books again once the system has rebuilt the page, after a rotation say
		host.recreate();
		showsTheTwoNovels(host.get());
	}

	private static void showsTheTwoNovels(android.support.v4.app.FragmentActivity host) {
		View page = host.getSupportFragmentManager().getFragments().get(0).getView();
		ListView list = (ListView) page.findViewById(R.id.xListView);
		int header = list.getHeaderViewsCount();
		// One data row holds both novels, in title and title2, with the third slot INVISIBLE.
		Waits.until(() -> list.getAdapter().getCount() - header - list.getFooterViewsCount() == 1);
		// with no loading notice left over them
		assertEquals(View.GONE, page.findViewById(R.id.noListViewBtn).getVisibility());
		View row = list.getAdapter().getView(header, null, list);
		assertEquals("The Old Man and the Sea", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Pride and Prejudice", ((TextView) row.findViewById(R.id.title2)).getText().toString());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.p3).getVisibility());
	}
}
