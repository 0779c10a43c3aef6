/*
 * Robolectric tests open a person's page, QuanziIndexActivity, through LinkRouter against the stub
 * server, and check the profile, messages, follow and unfollow. setUp snapshots
 * ReadHandlers.FOLLOWS and putBack restores it after each test, so follows added or removed here
 * don't leak into tests that count the server's data. openPerson routes a "person" link from a
 * bare activity and builds the activity it started; text reads a TextView by id.
 */
package com.tormevex.etool.quanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.etata.CollectionsTest;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReadHandlers;
import stubserver.StubServer;
import testsupport.Posted;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class QuanziIndexActivityTest {

	/** The follows the server kept before the test: the other tests count the data's. */
	private List<String> follows;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		follows = Posted.before(ReadHandlers.FOLLOWS);
	}

	/** What the test posted or deleted is put back. */
	@After
	public void putBack() {
		Posted.putBack(ReadHandlers.FOLLOWS, follows);
	}

	private static QuanziIndexActivity openPerson(String userId) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The link type "person" with the user id makes the router start the page, whose intent is
		// then built.
		LinkRouter.openByTypeAndId(userId, "person", host);
		return Robolectric.buildActivity(QuanziIndexActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void personPageShowsProfileMessagesAndFollows() {
		QuanziTest.signIn();
		QuanziIndexActivity page = openPerson("22");
		TextView follow = page.findViewById(R.id.addFriendBtn);
		// Both the name and the unfollowed button text must be shown before the counts are read.
		Waits.until(() -> "Tom".equals(text(page, R.id.userName)) && "关注".equals(follow.getText().toString()));
		assertEquals("1", text(page, R.id.friendnum));
		assertEquals("0", text(page, R.id.tofriendnum));
		ListView list = page.findViewById(R.id.xListView);
		// The page must hold exactly one message row past headers and footers.
		Waits.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		// the pull-to-refresh header takes no room at rest
		View hint = CollectionsTest.findText(list, "下拉刷新");
		// A missing hint view passes as well as one that is not shown.
		assertTrue(hint == null || !hint.isShown());
		// offline the page opens again on the kept message, with no empty notice above it
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) page.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// The current network info is saved so it can be restored once the offline open is
		// checked.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		QuanziIndexActivity again = openPerson("22");
		ListView kept = again.findViewById(R.id.xListView);
		Waits.until(() -> "当前列表没有内容".equals(text(again, R.id.desc)));
		assertEquals(1, kept.getAdapter().getCount() - kept.getHeaderViewsCount() - kept.getFooterViewsCount());
		assertEquals(View.GONE, again.findViewById(R.id.noListViewBtn).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);

		// follow still belongs to the first page built. Its toast and text change at once, while
		// the server record "1001>22" arrives later.
		follow.performClick();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已关注", follow.getText().toString());
		Waits.until(() -> ReadHandlers.FOLLOWS.contains("1001>22"));
	}

	@Test
	public void ownPageHasNoFollowAndListsWhomIFollowToUnfollow() {
		QuanziIndexActivity anonymous = openPerson("21");
		assertTrue(ShadowToast.showedToast("请先登录，才能看ta的个人主页"));
		// Without a sign-in, the page toasts and finishes itself.
		assertTrue(anonymous.isFinishing());

		QuanziTest.signIn();
		QuanziIndexActivity own = openPerson("1001");
		Waits.until(() -> "Lily Chen".equals(text(own, R.id.userName)) && own.findViewById(R.id.userEditIcon).getVisibility() == View.VISIBLE);
		// On your own page the follow button is GONE, and the edit icon shows instead.
		assertEquals(View.GONE, own.findViewById(R.id.addFriendBtn).getVisibility());

		own.findViewById(R.id.myFriendBtn).performClick();
		// The friend button starts FriendActivity, which in turn starts QuanziMyFriendActivity;
		// each intent is built in turn.
		Intent friendIntent = shadowOf(own).getNextStartedActivity();
		FriendActivity router = Robolectric.buildActivity(FriendActivity.class, friendIntent).setup().get();
		QuanziMyFriendActivity friends = Robolectric.buildActivity(QuanziMyFriendActivity.class,
				shadowOf(router).getNextStartedActivity()).setup().get();
		ListView list = friends.findViewById(R.id.xListView);
		Waits.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("Lily", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("已关注", ((TextView) row.findViewById(R.id.addFriendBtn)).getText().toString());
		// Tapping the button of the one followed user unfollows user 21, and the row goes once the
		// server drops "1001>21".
		row.findViewById(R.id.addFriendBtn).performClick();
		Waits.until(() -> !ReadHandlers.FOLLOWS.contains("1001>21"));
		Waits.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 0);
	}
}
