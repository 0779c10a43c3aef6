/*
 * Checks the reading categories. The grid loads three cells from the stub server, and a tapped
 * cell opens an article list for that category. A category built by hand, as another screen passes
 * it, opens its own list, whose row opens the reader with that article.
 */
package com.tormevex.etool.read;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class ReadCategoryTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void categoryGridAndOneCategorysArticles() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ReadCategoryFragment grid = new ReadCategoryFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
		GridView cells = grid.getView().findViewById(R.id.topicList);
		// The adapter may be unset until the response arrives, so null is checked before reading
		// its count.
		Waits.until(() -> cells.getAdapter() != null && cells.getAdapter().getCount() == 3);
		assertEquals("Science", ((TextView) cells.getAdapter().getView(0, null, cells).findViewById(R.id.title)).getText().toString());
		assertEquals("Grammar", ((TextView) cells.getAdapter().getView(2, null, cells).findViewById(R.id.title)).getText().toString());

		// a tapped cell lists the articles served under its category
		cells.performItemClick(null, 2, 2);
		ReadListActivity grammarCell = Robolectric.buildActivity(ReadArticleListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		ListView cellRows = grammarCell.findViewById(R.id.xListView);
		Waits.until(() -> cellRows.getAdapter().getCount() == 1);
		assertEquals("The Present Perfect", ((ReadActicle) cellRows.getAdapter().getItem(0)).getTitle());

		// The grammar list as the gaokao screen opens it.
		ReadCategory grammar = new ReadCategory();
		grammar.setCategory("语法讲解");
		grammar.setCode("gaozhong-yufajiangjie");
		grammar.setId(0L);
		ReadForwardHelper.toReadListActivity(grammar, host);
		ReadListActivity list = Robolectric.buildActivity(ReadListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		assertEquals("语法讲解", ((TextView) list.findViewById(R.id.titleText)).getText().toString());
		ListView rows = list.findViewById(R.id.xListView);
		Waits.until(() -> rows.getAdapter().getCount() == 1);
		assertEquals("Learning to Cook at Home", ((ReadActicle) rows.getAdapter().getItem(0)).getTitle());
		rows.performItemClick(null, 0, 0);
		Waits.until(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent reader = shadowOf(list).getNextStartedActivity();
		// The reader receives the whole article as the serializable news extra; 103 is the id of
		// the list's only row.
		assertEquals(103L, (long) ((ReadActicle) reader.getSerializableExtra("news")).getId());
	}
}
