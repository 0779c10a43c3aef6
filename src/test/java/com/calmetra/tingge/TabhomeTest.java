/*
 * Robolectric tests of the tabbed home activity against the stub server: tab switching and
 * highlight colours, the me row's sign-in and circle page, the overflow menu, search and the
 * update bar. Because one test posts comments, setUp snapshots the server's comment store and
 * putBack restores it, so counts in other tests stay as the data sets them. Tests move between
 * screens by building each new activity from the intent the previous one started. installedVersion
 * must run before an activity is built for it to take effect.
 */
package com.calmetra.tingge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.comment.CommentActivity;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenQueryActivity;
import com.tormevex.etool.login.ThirdLoginActivity;
import com.tormevex.etool.quanzi.QuanziIndexActivity;
import com.tormevex.etool.tingge.TinggeCategoryFragment;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.publish.PublishResources;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReadHandlers;
import stubserver.StubServer;
import testsupport.Posted;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class TabhomeTest {

	/** The comments the server kept before the test: the other tests count the data's. */
	private List<Map<String, Object>> comments;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Taken after the server starts, so the snapshot holds the data's own comments.
		comments = Posted.before(ReadHandlers.COMMENTS);
	}

	@After
	public void putBack() {
		Posted.putBack(ReadHandlers.COMMENTS, comments);
	}

	/**
	 * Changes the version code the package manager reports for this app; only activities built
	 * afterwards see it.
	 */
	private static void installedVersion(int versionCode) {
		String name = RuntimeEnvironment.getApplication().getPackageName();
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(name);
		info.versionCode = versionCode;
	}

	@Test
	public void tabsSwitchThePages() {
		Tabhome home = Robolectric.buildActivity(Tabhome.class).setup().get();
		assertTrue(home.currentFragment instanceof IndexFragment);

		home.findViewById(R.id.tabhome_tab3).performClick();

		// The third tab is page index 2, because pages count from 0.
		assertEquals(2, home.pager.getCurrentItem());
		assertTrue(home.currentFragment instanceof TinggeCategoryFragment);
		int highlight = home.getResources().getColor(R.color.main_color);
		assertEquals(highlight, ((TextView) home.findViewById(R.id.tabhome_tab3)).getCurrentTextColor());
		// Only the selected tab carries the highlight colour.
		assertTrue(highlight != ((TextView) home.findViewById(R.id.tabhome_tab1)).getCurrentTextColor());

		home.findViewById(R.id.tabhome_tab4).performClick();
		// The current fragment is the adapter's item at index 3, the same instance, not a copy.
		assertSame(home.adapter.getItem(3), home.currentFragment);
		assertTrue(home.currentFragment instanceof WoListFragment);
	}

	@Test
	public void meRowSignsInThenShowsTheUserAndOpensTheirCirclePage() {
		ActivityController<Tabhome> controller = Robolectric.buildActivity(Tabhome.class).setup();
		Tabhome home = controller.get();
		home.findViewById(R.id.tabhome_tab4).performClick();
		// The me row is found by position, as the first child of the first child of the fragment's
		// root view.
		TextView me = (TextView) ((ViewGroup) ((ViewGroup) home.currentFragment.getView()).getChildAt(0)).getChildAt(0);
		assertEquals("点击登录", me.getText().toString());

		me.performClick();
		Intent toLogin = shadowOf(home).getNextStartedActivity();
		// Home is paused and stopped while the login screen runs, so restart and resume below
		// follow the same lifecycle calls as a real return to home before the row is read.
		controller.pause().stop();
		ActivityController<ThirdLoginActivity> login = Robolectric.buildActivity(ThirdLoginActivity.class, toLogin).setup();
		((EditText) login.get().findViewById(R.id.mobileText)).setText("13900139000");
		((EditText) login.get().findViewById(R.id.passwdText)).setText("phonics88");
		login.get().findViewById(R.id.sendBtn).performClick();
		// Sign-in is asynchronous, and the login screen finishes itself once it is done.
		Waits.until(login.get()::isFinishing);
		login.pause().stop().destroy();
		controller.restart().resume();
		assertEquals("Tom Wang", me.getText().toString());

		// the row opens one's own circle page with no id; the page binds the user's id
		me.performClick();
		Intent toCircle = shadowOf(home).getNextStartedActivity();
		assertEquals(QuanziIndexActivity.class.getName(), toCircle.getComponent().getClassName());
		QuanziIndexActivity page = Robolectric.buildActivity(QuanziIndexActivity.class, toCircle).setup().get();
		// The page is ready once the signed-in user has a positive id and the empty-list button is
		// hidden.
		Waits.until(() -> UserDataMan.getUserDataMan().getUser().getUserId() > 0
				&& page.findViewById(R.id.noListViewBtn).getVisibility() == View.GONE);

		// opened again once the id is bound, the page's pull adds only what was said since
		comment(home, "Sleep helps me remember new words.");
		me.performClick();
		QuanziIndexActivity again = Robolectric.buildActivity(QuanziIndexActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView messages = again.findViewById(R.id.xListView);
		// fatienum shows the post count, and a count of 1 with one list row confirms the page sees
		// exactly the one comment posted above.
		Waits.until(() -> "1".contentEquals(((TextView) again.findViewById(R.id.fatienum)).getText()) && count(messages) == 1);
		comment(home, "I listen before I sleep.");
		// Calling onRefresh runs the pull directly. The exact check after the wait makes a pull
		// that re-added the older row fail.
		again.onRefresh();
		Waits.until(() -> count(messages) > 1);
		assertEquals(2, count(messages));
	}

	private static void comment(Activity host, String text) {
		// Both comments post against article 101, so they add to the same signed-in user's posts.
		LinkRouter.openComment(host, 101L, "Why Sleep Matters for Learning", "read");
		CommentActivity article = Robolectric.buildActivity(CommentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		((EditText) article.findViewById(PublishResources.IdRes.tv_comment_fake)).setText(text);
		article.findViewById(PublishResources.IdRes.tv_publish).performClick();
		Waits.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toast keeps the next call's wait from passing on this call's message.
		ShadowToast.reset();
	}

	private static int count(ListView list) {
		// The adapter a ListView holds also counts header and footer rows, so they are taken off
		// to leave only data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void overflowSettingOpensTheSettingsScreen() {
		Tabhome home = Robolectric.buildActivity(Tabhome.class).setup().get();
		View more = home.findViewById(R.id.tabhome_more);
		more.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView();
		// Position 4 of the overflow popup's list is the settings entry.
		shadowOf(items).performItemClick(4);

		assertEquals(SettingActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchListsTheListeningArticlesWhoseTitleHoldsTheKeyword() {
		Tabhome home = Robolectric.buildActivity(Tabhome.class).setup().get();
		home.findViewById(R.id.tabhome_search).performClick();
		ListenQueryActivity search = Robolectric.buildActivity(ListenQueryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The search screen's parts are found by position: the bar is child 1, the empty-result
		// text child 2 and the result list child 3. Inside the bar, child 0 is the keyword field
		// and child 1 is the search button.
		ViewGroup root = (ViewGroup) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup bar = (ViewGroup) root.getChildAt(1);
		ListView results = (ListView) root.getChildAt(3);
		((EditText) bar.getChildAt(0)).setText("zebra");
		bar.getChildAt(1).performClick();
		// A keyword that no title holds gives the no-result message.
		Waits.until(() -> "搜索无结果".equals(((TextView) root.getChildAt(2)).getText().toString()));

		((EditText) bar.getChildAt(0)).setText("coffee");
		bar.getChildAt(1).performClick();
		// "coffee" matches three titles. The first is article 3102, which the tap below opens.
		Waits.until(() -> results.getAdapter().getCount() == 3);
		assertEquals("Ordering Coffee Like a Local", ((ListenActicle) results.getAdapter().getItem(0)).getTitle());
		results.performItemClick(null, 0, 0);
		Waits.until(() -> shadowOf(search).peekNextStartedActivity() != null);
		assertEquals(3102L, (long) ((ListenActicle) shadowOf(search).getNextStartedActivity().getSerializableExtra("la")).getId());
	}

	@Test
	public void updateBarOffersOnlyANewerVersion() {
		// 23 is below the server's offered version code, so the bar must show.
		installedVersion(23);
		Tabhome home = Robolectric.buildActivity(Tabhome.class).setup().get();
		Waits.until(() -> home.appUpdate != null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.tabhome_update_bar).getVisibility());
		assertEquals("发现新版本：多听英语 2.4.0",
				((TextView) home.findViewById(R.id.tabhome_update_text)).getText().toString());
		home.findViewById(R.id.tabhome_update_btn).performClick();
		// The toast names the offered version code, 24, not the version name 2.4.0.
		assertEquals("开始下载多听英语 24", ShadowToast.getTextOfLatestToast());
		DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("http://app.example/download/tingge-2.4.0.apk",
				shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

		// With 24 installed the same offer is not newer. The wait on appUpdate ensures the check
		// ran before the bar's visibility is read.
		installedVersion(24);
		Tabhome same = Robolectric.buildActivity(Tabhome.class).setup().get();
		Waits.until(() -> same.appUpdate != null);
		assertEquals(View.GONE, same.findViewById(R.id.tabhome_update_bar).getVisibility());
	}
}
