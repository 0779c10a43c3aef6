/*
 * Robolectric tests for video channel lists against StubServer. VideoTopFragment shows category
 * labels, each followed by its channels, with follow buttons that need a signed-in user;
 * VideoTopActivity shows the same rows without those buttons. Following is checked in three
 * places: the button label, EtataHandlers.FOLLOWED (the server side's record of followed channel
 * ids), and FavorVideoSubcriptionActivity, which lists the followed channels. The helpers unwrap
 * header adapters, so positions count data rows only.
 */
package com.tormevex.etool.video.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.etool.GsonHolder;
import com.tormevex.etool.R;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.login.ThirdLoginActivity;
import com.tormevex.etool.ui.listview.EListView;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.EtataHandlers;
import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class VideoChannelsTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	/**
	 * commitNow adds the fragment before returning, so its views can be looked up straight away.
	 */
	static FragmentActivity host(Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return activity;
	}

	/** Signs in the way the login code keeps a user: the User as JSON under UserDataMan's key. */
	static void signIn() {
		User user = new User();
		user.setOpenId("open-42");
		user.setNickname("Lily");
		user.setLoginType("tata");
		// The user is stored under UserDataMan.USER_LOGIN_KEY as Gson JSON, the format the app
		// reads back as the signed-in user.
		SuperDataMan.savePref(UserDataMan.USER_LOGIN_KEY, GsonHolder.getInstance().getGson().toJson(user));
	}

	/**
	 * ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers;
	 * unwrapping it makes position 0 the first data row.
	 */
	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static TextView text(ListView list, int position, int id) {
		// A new row view is built on each call, so repeated calls see the adapter's current data.
		return (TextView) rows(list).getView(position, null, list).findViewById(id);
	}

	@Test
	public void followAChannelNeedsSignInThenItIsInMyChannels() {
		FragmentActivity activity = host(new VideoTopFragment());
		ListView list = (ListView) activity.findViewById(R.id.topicList);
		// two category labels and three channels
		Waits.until(() -> rows(list).getCount() == 5);
		assertEquals("Talks", text(list, 0, R.id.title).getText().toString());
		assertEquals("TED-Ed Lessons", text(list, 1, R.id.title).getText().toString());
		// This is the label of a channel that is not yet followed.
		assertEquals("关注", text(list, 1, R.id.subBtn).getText().toString());

		text(list, 1, R.id.subBtn).performClick();
		// Without a signed-in user, the tap starts ThirdLoginActivity and sends nothing.
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(ThirdLoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(EtataHandlers.FOLLOWED.isEmpty());

		signIn();
		// Once signIn has written the pref, the same tap follows channel 801.
		text(list, 1, R.id.subBtn).performClick();
		// Polls through fresh row views until the label shows the channel as followed.
		Waits.until(() -> "已关注".equals(text(list, 1, R.id.subBtn).getText().toString()));
		assertTrue(EtataHandlers.FOLLOWED.contains(801));

		Activity mine = Robolectric.buildActivity(FavorVideoSubcriptionActivity.class).setup().get();
		ListView followed = (ListView) mine.findViewById(R.id.xListView);
		// The followed channel is the only one listed.
		Waits.until(() -> rows(followed).getCount() == 1);
		assertEquals("TED-Ed Lessons", text(followed, 0, R.id.title).getText().toString());

		// A third tap unfollows the channel, and the server no longer holds 801.
		text(list, 1, R.id.subBtn).performClick();
		Waits.until(() -> "关注".equals(text(list, 1, R.id.subBtn).getText().toString()));
		assertFalse(EtataHandlers.FOLLOWED.contains(801));
	}

	@Test
	public void channelsByCategoryOpenMoreOfOneCategoryAndAChannelsVideos() {
		Activity top = Robolectric.buildActivity(VideoTopActivity.class).setup().get();
		ListView list = (ListView) top.findViewById(R.id.topicList);
		// These are the same five rows as in the fragment: labels at 0 and 3, channels at 1, 2 and
		// 4.
		Waits.until(() -> rows(list).getCount() == 5);
		// no follow buttons on this screen
		assertEquals(View.GONE, text(list, 1, R.id.subBtn).getVisibility());

		// Tapping the second label, at 3, opens more channels of that category.
		rows(list).getView(3, null, list).performClick();
		Intent more = shadowOf(top).getNextStartedActivity();
		assertEquals(MoreVideoSubscriptionActivity.class.getName(), more.getComponent().getClassName());
		Activity moreActivity = Robolectric.buildActivity(MoreVideoSubscriptionActivity.class, more).setup().get();
		ListView movies = (ListView) moreActivity.findViewById(R.id.xListView);
		// That category holds one channel.
		Waits.until(() -> rows(movies).getCount() == 1);
		assertEquals("Movie Clips English", text(movies, 0, R.id.title).getText().toString());

		rows(list).getView(1, null, list).performClick();
		// The channel row at 1 opens its videos, with the channel name as the banner title.
		Intent channel = shadowOf(top).getNextStartedActivity();
		Activity videos = Robolectric.buildActivity(VideoBySubscriptionActivity.class, channel).setup().get();
		assertEquals("TED-Ed Lessons", ((TextView) videos.findViewById(R.id.bannerTitle)).getText().toString());
		EListView feed = (EListView) videos.findViewById(R.id.xListView);
		// The first page holds two videos.
		Waits.until(() -> rows(feed).getCount() == 2);
		((VideoBySubscriptionActivity) videos).onLoadMore();
		// onLoadMore is called directly instead of scrolling, and it appends a third video.
		Waits.until(() -> rows(feed).getCount() == 3);
		assertEquals("Why do we dream?", text(feed, 2, R.id.title).getText().toString());
	}
}
