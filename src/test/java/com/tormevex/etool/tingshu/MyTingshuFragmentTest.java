/*
 * Robolectric tests for the "my audiobooks" grid, which draws only on what TingshuDataMan keeps
 * locally, so no server is started. A book becomes a grid entry when its id is added as a
 * favourite and its row is stored. The row is stored either by saveTingshuMenu directly or by
 * opening BooksListenActivity with the book. A tap opens NewTataCollectionDetailActivity with the
 * book as the "collection" extra, and an empty grid shows the noListViewBtn view instead.
 */
package com.tormevex.etool.tingshu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.etata.NewTataCollectionDetailActivity;
import com.tormevex.etool.etata.TataActicle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyTingshuFragmentTest {

	@Before
	public void setUp() {
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		// TingshuDataMan.getDataMan() is shared across the process, so its favourites are reset
		// before each test.
		TingshuDataMan.getDataMan().clearFavorRadio();
	}

	/** 我的听书 shown in host. */
	private static MyTingshuFragment showIn(FragmentActivity host) {
		// commitNow adds the fragment's view before this returns, so callers can look up its grid
		// at once.
		MyTingshuFragment fragment = new MyTingshuFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}

	@Test
	public void favouriteBooksAreListedOnceAndOpenTheirCollection() {
		// kept the way the collection screen's subscribe button keeps it
		TataActicle book = new TataActicle();
		book.setId(301L);
		book.setTitle("Alice's Adventures in Wonderland");
		book.setType(TataActicle.TYPE_MENU);
		book.setTarget("301");
		// The favourite and the stored menu are keyed by the same "301", which is also the book's
		// target.
		TingshuDataMan.getDataMan().addFavor("301");
		TingshuDataMan.getDataMan().saveTingshuMenu(book, "301");

		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		MyTingshuFragment fragment = showIn(host.get());
		// The grid is checked only after a pause and resume, when the fragment is expected to read
		// the favourites again; the same cycle below picks up the removal.
		host.pause().resume();
		GridView grid = (GridView) fragment.getView().findViewById(R.id.topicList);
		// There is one entry, although the book was both favourited and saved as a menu.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(View.GONE, fragment.getView().findViewById(R.id.noListViewBtn).getVisibility());

		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(host.get()).getNextStartedActivity();
		assertEquals(NewTataCollectionDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(301L, (long) ((TataActicle) intent.getSerializableExtra("collection")).getId());

		// unsubscribed: the grid empties and the empty-state view shows
		TingshuDataMan.getDataMan().removeFavor("301");
		// The removal, too, is expected to show only after the fragment resumes.
		host.pause().resume();
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.noListViewBtn).getVisibility());
	}

	@Test
	public void aBookFavouritedFromTheCoverGridOpensItsCollection() {
		// a cover grid opens the book through BooksListenActivity, which keeps the cover's row
		TataActicle book = new TataActicle();
		book.setId(302L);
		book.setTitle("The Little Prince");
		book.setType(TataActicle.TYPE_TINGSHU);
		// This book is never passed to saveTingshuMenu; its stored row comes only from
		// BooksListenActivity's setup.
		shadowOf(Robolectric.buildActivity(BooksListenActivity.class, new Intent().putExtra("TataActicle", book)).setup().get())
				.getNextStartedActivity(); // the book's own screen, not opened here
		// The book is favourited by id after its row is kept, the same pair the first test builds
		// by hand.
		TingshuDataMan.getDataMan().addFavor("302");

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MyTingshuFragment fragment = showIn(host);
		((GridView) fragment.getView().findViewById(R.id.topicList)).performItemClick(null, 0, 0);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(NewTataCollectionDetailActivity.class.getName(), intent.getComponent().getClassName());
		// A TYPE_TINGSHU book still opens as a collection, with the id the cover carried.
		assertEquals(302L, (long) ((TataActicle) intent.getSerializableExtra("collection")).getId());
	}
}
