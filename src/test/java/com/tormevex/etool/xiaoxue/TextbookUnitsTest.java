/*
 * Walks through XiaoxueCategoryFragment's edition switching and its path into the unit article
 * list. The fragment loads units for the current edition; the switch button opens a dialog listing
 * the two editions, and picking one relabels the title and reloads the grid. A unit card starts
 * XiaoxueCategoryActicleActivity with the unit code, and that screen's read row hands off to the
 * read package, whose outcome depends on whether the read server has the article.
 */
package com.tormevex.etool.xiaoxue;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class TextbookUnitsTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	/**
	 * Inflates a fresh row for position i and returns its title text; it serves the grid, the
	 * dialog list and the article list, since all three rows use R.id.title.
	 */
	private static String title(android.widget.Adapter adapter, int i, android.view.ViewGroup parent) {
		return ((TextView) adapter.getView(i, null, parent).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void unitsOfTheEditionSwitchAndOpenTheUnitArticles() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		XiaoxueCategoryFragment units = new XiaoxueCategoryFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, units).commitNow();
		GridView grid = (GridView) units.getView().findViewById(R.id.list);
		TextView edition = (TextView) units.getView().findViewById(R.id.titleText);
		// The first edition's units load asynchronously; two cards are expected.
		Waits.until(() -> grid.getAdapter().getCount() == 2);
		assertEquals("人教版一起点", edition.getText().toString());
		assertEquals("Unit 1 Hello!", title(grid.getAdapter(), 0, grid));

		// switch the edition in the dialog
		units.getView().findViewById(R.id.switchBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView options = (ListView) dialog.findViewById(R.id.xListView);
		assertEquals(2, options.getAdapter().getCount());
		// The test does not fix the order of the two editions in the dialog, so it finds the index
		// of 外研版 and uses that; the other edition is then at 1 - other.
		int other = title(options.getAdapter(), 0, options).equals("外研版") ? 0 : 1;
		options.performItemClick(null, other, other);
		assertEquals("外研版", edition.getText().toString());
		// These checks run right after the click with no wait, so the title and grid must be
		// updated by the time performItemClick returns; 外研版 has one module.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("Module 1 Greetings", title(grid.getAdapter(), 0, grid));

		// back to the first edition; a unit card opens its article list
		units.getView().findViewById(R.id.switchBtn).performClick();
		options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.xListView);
		// 1 - other picks the remaining edition, e.g. other = 1 selects position 0.
		options.performItemClick(null, 1 - other, 1 - other);
		assertEquals(2, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent open = Shadows.shadowOf(host).getNextStartedActivity();
		assertEquals(XiaoxueCategoryActicleActivity.class.getName(), open.getComponent().getClassName());
		// The unit's code travels as the code extra, and this Intent is then used to build the
		// article screen.
		assertEquals("pep3a-u1", open.getStringExtra("code"));

		XiaoxueCategoryActicleActivity articles = Robolectric.buildActivity(XiaoxueCategoryActicleActivity.class, open).setup().get();
		assertEquals("Unit 1 Hello!", ((TextView) articles.findViewById(R.id.titleText)).getText().toString());
		ListView list = (ListView) articles.findViewById(R.id.xListView);
		// Three rows are expected for this unit; position 1 is the read row tapped below.
		Waits.until(() -> list.getAdapter().getCount() == 3);
		assertEquals("Let's talk: greetings", title(list.getAdapter(), 1, list));
		// a "read" row goes to the read package's opener, which fetches the article first: it
		// opens the reader, or says it could not get it when the read server has no such article
		list.performItemClick(null, 1, 1);
		// Either outcome passes: peek leaves any started Intent queued, and the toast covers a
		// read server that lacks the article.
		Waits.until(() -> Shadows.shadowOf(articles).peekNextStartedActivity() != null
				|| "无法获取数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}
