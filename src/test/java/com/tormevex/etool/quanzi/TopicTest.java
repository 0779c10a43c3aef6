/*
 * Drives the topic screens of the social section against the stub server. It covers the
 * latest-topics tab with paging and refresh, the signed-in user's own topics with a confirmed
 * delete, and the category tab down to one category's list. Each screen is built by Robolectric
 * from the intent that a QuanziForwardHelper call started on a bare host activity.
 */
package com.tormevex.etool.quanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReadHandlers;
import stubserver.StubServer;
import testsupport.Posted;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {

	/** The topics the server kept before the test: the other tests count the data's. */
	private List<Map<String, Object>> topics;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		topics = Posted.before(ReadHandlers.TOPICS);
	}

	/** What the test posted or deleted is put back. */
	@After
	public void putBack() {
		Posted.putBack(ReadHandlers.TOPICS, topics);
	}

	@Test
	public void topicsTabListsLatestTopicsUntilTheEnd() {
		QuanziTest.signIn();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		QuanziForwardHelper.toTataSocialTabActivity(host);
		TataSocialTabActivity home = Robolectric.buildActivity(TataSocialTabActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		// The tab activity holds several fragments, and the loop keeps the last TopicTopFragment
		// it finds. It is then copied into the effectively final page so the lambdas below can
		// capture it.
		TopicTopFragment topics = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof TopicTopFragment) {
				topics = (TopicTopFragment) f;
			}
		}
		TopicTopFragment page = topics;
		// The list fills asynchronously; the stub serves three topics, so the wait ends when all
		// three rows are in.
		Waits.until(() -> page.mAdapter.getCount() == 3);
		ListView list = page.getView().findViewById(R.id.topicList);
		View first = page.mAdapter.getView(0, null, list);
		assertEquals("How do you practise speaking every day?", ((TextView) first.findViewById(R.id.title)).getText().toString());

		// All three topics already fit on the first page, so loading more adds no rows and the
		// screen shows a toast instead; the count stays at 3.
		page.onLoadMore();
		Waits.until(() -> "暂无新内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, page.mAdapter.getCount());

		// A refresh reloads the first page instead of appending, so the count is still 3 once the
		// spinner stops, and the footer hint is visible again.
		page.onRefresh();
		Waits.until(() -> !page.mSwipeLayout.isRefreshing());
		assertEquals(3, page.mAdapter.getCount());
		assertTrue(loadMoreShows(list));
	}

	/** The list's last row is its load-more footer, whose hint shows while more pages can load. */
	static boolean loadMoreShows(ListView list) {
		// Takes the adapter's last position to be the footer, a ViewGroup whose first child is the
		// hint. The adapter must therefore have at least one row, or the position would be -1.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((android.view.ViewGroup) footer).getChildAt(0).getVisibility() == View.VISIBLE;
	}

	@Test
	public void myTopicsDeleteAfterConfirming() {
		QuanziTest.signIn();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		QuanziForwardHelper.toTopicActivity(host);
		MyTopicActivity mine = Robolectric.buildActivity(MyTopicActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		Waits.until(() -> mine.mAdapter.getCount() == 1);
		assertEquals("Which reading app helps you most?", mine.mAdapter.getItem(0).getTitle());

		// The listener gets null views and a zero id, so it can pick the topic to delete only by
		// its position, 0 here.
		new TopicLongClickListener(mine).onItemLongClick(null, null, 0, 0);
		// The delete waits for the confirm dialog. Clicking its ok button removes the row and the
		// server's entry with hash t602.
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		Waits.until(() -> mine.mAdapter.getCount() == 0);
		assertTrue(ReadHandlers.TOPICS.stream().noneMatch(t -> "t602".equals(t.get("hash"))));
	}

	@Test
	public void categoryTabListsCategoriesAndOneCategoryShowsItsTopics() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		QuanziForwardHelper.toTopicTabActivity(host);
		TopicTabActivity tabs = Robolectric.buildActivity(TopicTabActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		tabs.findViewById(R.id.webTab).performClick();
		// Idling the main looper lets the tab switch commit its fragment before the loop looks for
		// it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Fragment categories = null;
		for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
			if (f instanceof TopicCategoryFragment) {
				categories = f;
			}
		}
		ListView list = (ListView) categories.getView();
		Waits.until(() -> list.getAdapter().getCount() == 2);
		// Position 1 is the second category; its type and display name travel as the type and
		// showType extras of the started intent.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		android.content.Intent intent = shadowOf(tabs).getNextStartedActivity();
		assertEquals("yuedu", intent.getStringExtra("type"));
		assertEquals("Reading", intent.getStringExtra("showType"));

		TopicByCategoryActivity reading = Robolectric.buildActivity(TopicByCategoryActivity.class, intent).setup().get();
		Waits.until(() -> reading.mAdapter.getCount() == 1);
		assertEquals("Which reading app helps you most?", reading.mAdapter.getItem(0).getTitle());

		reading.onLoadMore();
		// Waiting for both conditions keeps the refresh below from starting while the load-more
		// spinner is still showing.
		Waits.until(() -> "暂无新内容".equals(ShadowToast.getTextOfLatestToast()) && !reading.mSwipeLayout.isRefreshing());
		reading.onRefresh();
		Waits.until(() -> !reading.mSwipeLayout.isRefreshing());
		assertEquals(1, reading.mAdapter.getCount());
		assertTrue(loadMoreShows(reading.mListView));
	}
}
