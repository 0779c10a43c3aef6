/*
 * Tests the word detail screen and the article word list against the stub server. Detail screens
 * are reached as the app reaches them: menu words are downloaded and cached, the menu's word group
 * screen is built, a row is clicked, and the intent it starts builds the detail. Routes.replace
 * makes one stubbed endpoint throw. Restoring the routes after each test keeps that failure from
 * reaching later tests.
 */
package com.tormevex.etool.wordbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.cet.CetDataMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Waits;
import testsupport.Routes;

@RunWith(RobolectricTestRunner.class)
public class WordBookDetailTest {

	@Before
	public void setUp() throws Exception {
		// The application context is registered first, ahead of every data manager and screen used
		// below.
		AppContextHolder.setContext(RuntimeEnvironment.getApplication());
		StubServer.start();
	}

	@After
	public void restoreRoutes() {
		Routes.restore();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int background(View view) {
		// Returns the drawable resource id the background was created from, so the favourite
		// icon's state can be compared with R.drawable ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The detail screen of a menu word, opened from the menu's word group as the app does. */
	private static WordBookDetailActivity openFromMenu(int position) {
		// The download is awaited through the cache check rather than its empty callback, and only
		// then is the group screen built.
		CetDataMan.getDataMan().downloadMenuWords("cet4-core-1", (words, e) -> { });
		Waits.until(() -> CetDataMan.getDataMan().isCachedMenuWords("cet4-core-1"));
		WordBookMenu menu = new WordBookMenu();
		menu.setCode("cet4-core-1");
		menu.setTitle("四级核心词汇 第1组");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordBookMenuDetailWordsActivity.class);
		intent.putExtra("menu", menu);
		WordBookMenuDetailWordsActivity group = Robolectric.buildActivity(WordBookMenuDetailWordsActivity.class, intent).setup().get();
		ListView list = group.findViewById(R.id.xListView);
		// Position 0 opens abandon and position 1 opens ability, in the stub menu's order.
		list.performItemClick(null, position, 0);
		return Robolectric.buildActivity(WordBookDetailActivity.class, shadowOf(group).getNextStartedActivity()).setup().get();
	}

	@Test
	public void wordDetailShowsMeaningExamplesAndIsAddedAndRemoved() {
		WordBookDetailActivity detail = openFromMenu(0);
		assertEquals("abandon", text(detail, R.id.word));
		assertEquals("v. 放弃；抛弃", text(detail, R.id.wordMeans));
		assertEquals("英[əˈbændən]", text(detail, R.id.wordSpell));
		Waits.until(() -> detail.findViewById(R.id.demoPanel).getVisibility() == View.VISIBLE);
		assertEquals("1. They had to abandon the car in the snow.\n他们不得不把车丢在雪地里。", text(detail, R.id.demoText).trim());

		View favor = detail.findViewById(R.id.favorBtn);
		// The add icon shows while the word is not in the word book; saving swaps in the delete
		// icon and removing swaps it back.
		assertEquals(R.drawable.ic_quick_query_add_pressed, background(favor));
		favor.performClick();
		assertTrue(WordBookSQLDataMan.getDbDataManager().isExistWordBook("abandon"));
		assertEquals("v. 放弃；抛弃", WordBookSQLDataMan.getDbDataManager().listWordBooks().get(0).getMeans());
		assertEquals(R.drawable.ic_quick_query_del_pressed, background(favor));
		favor.performClick();
		assertFalse(WordBookSQLDataMan.getDbDataManager().isExistWordBook("abandon"));
	}

	@Test
	public void wordAlreadyInTheWordBookAndExamplesUnavailable() {
		WordBook saved = new WordBook();
		saved.setWord("ability");
		saved.setMeans("n. 能力");
		WordBookSQLDataMan.getDbDataManager().saveWordbook(saved);
		// Makes the example-sentence lookup throw, so the example panel ends up hidden instead of
		// shown.
		Routes.replace("fanyi.youdao.com", "/appapi/tran", null, request -> {
			throw new IllegalStateException("down");
		});

		WordBookDetailActivity detail = openFromMenu(1);
		View favor = detail.findViewById(R.id.favorBtn);
		// The word saved before opening is recognised at once, so the delete icon shows without
		// any click.
		assertEquals(R.drawable.ic_quick_query_del_pressed, background(favor));
		Waits.until(() -> detail.findViewById(R.id.demoPanel).getVisibility() == View.GONE);
		favor.performClick();
		assertFalse(WordBookSQLDataMan.getDbDataManager().isExistWordBook("ability"));
		assertEquals(R.drawable.ic_quick_query_add_pressed, background(favor));
	}

	private static WordListFragment hostWords(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class);
		intent.putExtra("id", id);
		// The article id and type are put on the host's intent for the fragment, and the cache
		// checked below is looked up by the same pair.
		intent.putExtra("type", "listen");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
		WordListFragment fragment = new WordListFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment;
	}

	@Test
	public void articleWordsAreListedAndCached() {
		WordListFragment fragment = hostWords("101");
		Waits.until(() -> fragment.mAdapter.getCount() == 2);
		assertEquals("weather", fragment.mAdapter.getItem(0).getWord());
		assertEquals(2, CetDataMan.getDataMan().loadCacheActicleWords("101", "listen").size());
	}

	@Test
	public void articleWordsOfflineKeepTheCachedOnes() {
		WordListFragment first = hostWords("101");
		Waits.until(() -> first.mAdapter.getCount() == 2);
		// The first load filled the cache for article 101. With only the article-words handler
		// failing, the second fragment shows the network toast yet still lists the two cached
		// words.
		Routes.replace("api.wordapp.example", "/appapi/api.s", "QueryActicleWordsHandler", request -> {
			throw new IllegalStateException("down");
		});
		WordListFragment again = hostWords("101");
		Waits.until(() -> "网络有问题，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, again.mAdapter.getCount());
	}
}
