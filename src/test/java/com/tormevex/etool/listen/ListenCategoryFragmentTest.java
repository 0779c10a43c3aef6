/*
 * Tests the listening category page, ListenCategoryFragment, hosted in a bare FragmentActivity and
 * loaded from the stub server. setUp removes the cached menus preference, so each test loads
 * categories from the server instead of from a copy an earlier test saved. The first test checks
 * how categories become rows (a title row, then rows of two albums) and where album and category
 * taps lead; the second checks that the right-hand button opens the list of all albums.
 */
package com.tormevex.etool.listen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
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
public class ListenCategoryFragmentTest {

	@Before
	public void setUp() throws Exception {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
		SuperDataMan.removePref("listen_index_category_menus");
	}

	@Test
	public void categoriesShowTitledSectionsTwoPerRowAndOpenAnAlbumOrACategory() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ListenCategoryFragment fragment = new ListenCategoryFragment();
		// commitNow attaches the fragment at once, so its view exists on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ListView list = (ListView) fragment.getView().findViewById(R.id.xListView);
		int header = list.getHeaderViewsCount();
		// Waits for exactly four data rows: a section title and three album rows.
		Waits.until(() -> list.getAdapter().getCount() == header + 4 + list.getFooterViewsCount());
		ListAdapter rows = list.getAdapter();
		assertEquals("Everyday English", ((TextView) rows.getView(header, null, list)).getText().toString());
		ViewGroup pair = (ViewGroup) rows.getView(header + 1, null, list);
		// A row holds two album cells; child 1 of the pair is the right-hand album, and its own
		// child 1 is that album's name.
		assertEquals("Science in a Minute", ((TextView) ((ViewGroup) pair.getChildAt(1)).getChildAt(1)).getText().toString());
		ViewGroup lone = (ViewGroup) rows.getView(header + 3, null, list);
		// The last row has only one album, so its right-hand cell is kept hidden but still takes
		// up its space.
		assertEquals(View.INVISIBLE, lone.getChildAt(1).getVisibility());

		pair.getChildAt(1).performClick();
		Intent album = shadowOf(host).getNextStartedActivity();
		assertEquals(ListenListFileActivity.class.getName(), album.getComponent().getClassName());
		// An album tap passes the album's id as the long extra menuId, here 12.
		assertEquals(12L, album.getLongExtra("menuId", 0));

		// The left cell of the lone row opens a whole category, passed by its code as the category
		// extra.
		lone.getChildAt(0).performClick();
		Intent category = shadowOf(host).getNextStartedActivity();
		assertEquals(ListenMoreMenusActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("cet4", category.getStringExtra("category"));
	}

	@Test
	public void theRightButtonListsEveryAlbum() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ListenCategoryFragment fragment = new ListenCategoryFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		fragment.getView().findViewById(R.id.indexRightBtn).performClick();
		ListenMoreMenusActivity albums = Robolectric.buildActivity(ListenMoreMenusActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// The list is found by its place in the layout (the third child of the content's first
		// child), so a change to that layout order breaks this lookup.
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) albums.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
		Waits.until(() -> list.getAdapter().getCount() == 7);
		// Seven albums in all; position 6 is the last one.
		assertEquals("IELTS Listening", ((ListenMenu) list.getAdapter().getItem(6)).getMenuName());
	}
}
