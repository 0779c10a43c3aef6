package com.calmetra.tingge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenQueryActivity;
import com.tormevex.etool.login.ThirdLoginActivity;
import com.tormevex.etool.quanzi.QuanziIndexActivity;
import com.tormevex.etool.tingge.TinggeCategoryFragment;
import com.tormevex.etool.user.UserDataMan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class TabhomeTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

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

		assertEquals(2, home.pager.getCurrentItem());
		assertTrue(home.currentFragment instanceof TinggeCategoryFragment);
		int highlight = home.getResources().getColor(R.color.main_color);
		assertEquals(highlight, ((TextView) home.findViewById(R.id.tabhome_tab3)).getCurrentTextColor());
		assertTrue(highlight != ((TextView) home.findViewById(R.id.tabhome_tab1)).getCurrentTextColor());

		home.findViewById(R.id.tabhome_tab4).performClick();
		assertSame(home.adapter.getItem(3), home.currentFragment);
		assertTrue(home.currentFragment instanceof WoListFragment);
	}

	@Test
	public void meRowSignsInThenShowsTheUserAndOpensTheirCirclePage() {
		ActivityController<Tabhome> controller = Robolectric.buildActivity(Tabhome.class).setup();
		Tabhome home = controller.get();
		home.findViewById(R.id.tabhome_tab4).performClick();
		TextView me = (TextView) ((ViewGroup) ((ViewGroup) home.currentFragment.getView()).getChildAt(0)).getChildAt(0);
		assertEquals("点击登录", me.getText().toString());

		me.performClick();
		Intent toLogin = shadowOf(home).getNextStartedActivity();
		controller.pause().stop();
		ActivityController<ThirdLoginActivity> login = Robolectric.buildActivity(ThirdLoginActivity.class, toLogin).setup();
		((EditText) login.get().findViewById(R.id.mobileText)).setText("13900139000");
		((EditText) login.get().findViewById(R.id.passwdText)).setText("phonics88");
		login.get().findViewById(R.id.sendBtn).performClick();
		Waits.until(login.get()::isFinishing);
		login.pause().stop().destroy();
		controller.restart().resume();
		assertEquals("Tom Wang", me.getText().toString());

		// no user id is known yet: the row opens one's own circle page, which binds it
		me.performClick();
		Intent toCircle = shadowOf(home).getNextStartedActivity();
		assertEquals(QuanziIndexActivity.class.getName(), toCircle.getComponent().getClassName());
		Robolectric.buildActivity(QuanziIndexActivity.class, toCircle).setup();
		Waits.until(() -> UserDataMan.getUserDataMan().getUser().getUserId() > 0);
	}

	@Test
	public void overflowSettingOpensTheSettingsScreen() {
		Tabhome home = Robolectric.buildActivity(Tabhome.class).setup().get();
		View more = home.findViewById(R.id.tabhome_more);
		more.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView();
		shadowOf(items).performItemClick(4);

		assertEquals(SettingActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchListsTheListeningArticlesWhoseTitleHoldsTheKeyword() {
		Tabhome home = Robolectric.buildActivity(Tabhome.class).setup().get();
		home.findViewById(R.id.tabhome_search).performClick();
		ListenQueryActivity search = Robolectric.buildActivity(ListenQueryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup bar = (ViewGroup) root.getChildAt(1);
		ListView results = (ListView) root.getChildAt(3);
		((EditText) bar.getChildAt(0)).setText("zebra");
		bar.getChildAt(1).performClick();
		Waits.until(() -> "搜索无结果".equals(((TextView) root.getChildAt(2)).getText().toString()));

		((EditText) bar.getChildAt(0)).setText("coffee");
		bar.getChildAt(1).performClick();
		Waits.until(() -> results.getAdapter().getCount() == 3);
		assertEquals("Ordering Coffee Like a Local", ((ListenActicle) results.getAdapter().getItem(0)).getTitle());
		results.performItemClick(null, 0, 0);
		Waits.until(() -> shadowOf(search).peekNextStartedActivity() != null);
		assertEquals(3102L, (long) ((ListenActicle) shadowOf(search).getNextStartedActivity().getSerializableExtra("la")).getId());
	}

	@Test
	public void updateBarOffersOnlyANewerVersion() {
		installedVersion(23);
		Tabhome home = Robolectric.buildActivity(Tabhome.class).setup().get();
		Waits.until(() -> home.appUpdate != null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.tabhome_update_bar).getVisibility());
		assertEquals("发现新版本：多听英语 2.4.0",
				((TextView) home.findViewById(R.id.tabhome_update_text)).getText().toString());
		home.findViewById(R.id.tabhome_update_btn).performClick();
		assertEquals("开始下载多听英语 24", ShadowToast.getTextOfLatestToast());
		DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("http://app.example/download/tingge-2.4.0.apk",
				shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

		installedVersion(24);
		Tabhome same = Robolectric.buildActivity(Tabhome.class).setup().get();
		Waits.until(() -> same.appUpdate != null);
		assertEquals(View.GONE, same.findViewById(R.id.tabhome_update_bar).getVisibility());
	}
}
