/*
 * Owns the home pager and everything around it. onCreate builds or reuses the four pages and
 * connects the tab bar and the pager through listeners. It then attaches the title-bar buttons and
 * starts the update check; handleUpdate shows or hides the update bar for a given release. While
 * the screen is resumed, updatePlayAnimation reschedules itself every second through the handler,
 * and onPause stops that loop. A static instance lets other code reach the running screen.
 */
package com.calmetra.tingge;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.tormevex.etool.baike.BaikeDetailActivity;
import com.tormevex.etool.book.BookBrowserActivity;
import com.tormevex.etool.listen.AppDData;
import com.tormevex.etool.listen.AppDownload;
import com.tormevex.etool.listen.ListenActicle;
import com.tormevex.etool.listen.ListenMenuDialog;
import com.tormevex.etool.listen.ListenMgr;
import com.tormevex.etool.listen.ListenerBrowserTabActivity;
import com.tormevex.etool.login.UserForwardHelper;
import com.tormevex.etool.quanzi.QuanziForwardHelper;
import com.tormevex.etool.radio.RadioBrowserActivity;
import com.tormevex.etool.read.ReadBrowserActivity;
import com.tormevex.etool.settings.AppUpdate;
import com.tormevex.etool.settings.AppUpdateDataMan;
import com.tormevex.etool.tingge.TinggeCategoryFragment;
import com.tormevex.etool.tingge.TinggeIndexFragment;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * The home screen: four pages in a HomeViewPager (the daily list, the recommended articles, the
 * categories and "me"), switched by the tab bar; a title bar with search, the now-playing button
 * (it turns while something plays; a tap resumes it), the last article and the overflow menu; and
 * a bar that offers a newer version of the app.
 */
public class Tabhome extends FragmentActivity {

	private static final String[] TAB_LABELS = { "每日", "推荐", "分类", "我的" };
	private static final int TAB_COLOR = 0xff888888;

	/**
	 * Set in onCreate and cleared in onDestroy, but only if it still points at this screen.
	 */
	private static Tabhome instance;

	HomeViewPager pager;
	FragmentPagerAdapter adapter;
	Fragment currentFragment;
	AppUpdate appUpdate;

	/**
	 * Indexed by page position; createPages fills every slot before the adapter reads it.
	 */
	private final Fragment[] pages = new Fragment[4];
	private final TextView[] tabs = new TextView[4];
	private final Handler handler = new Handler();
	/**
	 * True only between onResume and onPause; updatePlayAnimation reschedules itself only while
	 * this is set.
	 */
	private boolean resumed;
	private View resumeButton;
	private Animation playAnimation;
	private View updateBar;
	private TextView updateText;
	private View updateButton;
	private AppDData downloadData;

	/** The running home screen, or null when there is none. */
	public static Tabhome getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.tabhome);

		pager = (HomeViewPager) findViewById(R.id.tabhome_pager);
		createPages();
		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		};
		// A limit of 3 with four pages keeps every page alive once it is created, so switching
		// tabs never destroys a page's views.
		pager.setOffscreenPageLimit(pages.length - 1);
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new TabPageChangeListener(this));

		tabs[0] = (TextView) findViewById(R.id.tabhome_tab1);
		tabs[1] = (TextView) findViewById(R.id.tabhome_tab2);
		tabs[2] = (TextView) findViewById(R.id.tabhome_tab3);
		tabs[3] = (TextView) findViewById(R.id.tabhome_tab4);
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setText(TAB_LABELS[i]);
		}
		tabs[0].setOnClickListener(new TabSelectFirstClickListener(this));
		tabs[1].setOnClickListener(new TabSelectSecondClickListener(this));
		tabs[2].setOnClickListener(new TabSelectThirdClickListener(this));
		tabs[3].setOnClickListener(new TabSelectFourthClickListener(this));

		View moreButton = findViewById(R.id.tabhome_more);
		moreButton.setOnClickListener(new MoreMenuClickListener(this, moreButton));
		findViewById(R.id.tabhome_search).setOnClickListener(new ListenQueryClickListener(this));
		findViewById(R.id.tabhome_last).setOnClickListener(new TabLastArticleClickListener(this));
		resumeButton = findViewById(R.id.tabhome_resume);
		resumeButton.setOnClickListener(new TabResumeClickListener(this));
		playAnimation = AnimationUtils.loadAnimation(this, com.tormevex.etool.R.anim.play_rotate);
		playAnimation.setInterpolator(new LinearInterpolator());

		updateBar = findViewById(R.id.tabhome_update_bar);
		updateText = (TextView) findViewById(R.id.tabhome_update_text);
		updateButton = findViewById(R.id.tabhome_update_btn);

		BaikeDetailActivity.setFinishListener(new BaikeFinishHandler(this));
		BookBrowserActivity.setFinishListener(new BookFinishHandler(this));
		ListenerBrowserTabActivity.setFinishListener(new ListenFinishHandler(this));
		RadioBrowserActivity.setFinishListener(new RadioFinishHandler(this));
		ReadBrowserActivity.setFinishListener(new ReadFinishHandler(this));

		// currentFragment starts as the page the pager shows at creation, and the matching tab is
		// highlighted.
		currentFragment = adapter.getItem(pager.getCurrentItem());
		selectTab(pager.getCurrentItem());

		AppUpdateDataMan.getAppUpdateDataMan().listAppUpdate(new AppUpdateCallback(this));
	}

	/** The four pages; after a restart the ones the fragment manager brought back are reused. */
	private void createPages() {
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < pages.length; i++) {
			// FragmentPagerAdapter gives its pages this tag when getItemId returns the position,
			// as the default does. After a restart, each page the fragment manager kept is found
			// here instead of being created a second time.
			pages[i] = fm.findFragmentByTag("android:switcher:" + R.id.tabhome_pager + ":" + i);
		}
		if (pages[0] == null) {
			pages[0] = new IndexFragment();
		}
		if (pages[1] == null) {
			pages[1] = new TinggeIndexFragment();
		}
		if (pages[2] == null) {
			pages[2] = new TinggeCategoryFragment();
		}
		if (pages[3] == null) {
			pages[3] = new WoListFragment();
		}
	}

	/** Highlights the tab of the page shown. */
	void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			// Only the shown tab gets the theme colour, and every other tab is reset to TAB_COLOR
			// on each call.
			tabs[i].setTextColor(i == position ? getResources().getColor(R.color.main_color) : TAB_COLOR);
		}
	}

	/** Offers the release in the update bar when it is newer than the installed app. */
	void handleUpdate(AppUpdate update) {
		// A null release, or one that is not newer than the installed app, hides the bar, so a
		// later check can also take it away.
		if (update != null && NetworkUtil.isNewerVersion(update.getVerCode(), this)) {
			updateText.setText("发现新版本：" + update.getTitle() + " " + update.getVer());
			updateButton.setOnClickListener(new AppUpdateClickListener(this, update));
			updateBar.setVisibility(View.VISIBLE);
		} else {
			updateBar.setVisibility(View.GONE);
		}
	}

	/** Downloads the new version found by the update check; name labels the download. */
	void downloadApp(String name) {
		// There is nothing to download until appUpdate holds a release.
		if (appUpdate == null) {
			return;
		}
		// A second tap while a download is running only shows a toast; once isDownloading is
		// false, a new download may start.
		if (downloadData != null && downloadData.isDownloading()) {
			ToastUtil.show(this, "已在下载了，请稍后!");
			return;
		}
		downloadData = new AppDData(appUpdate.getUrl(), name);
		new AppDownload(this, downloadData).startDownload();
		updateBar.setVisibility(View.GONE);
	}

	/** The album of the article: its articles and themes; a tapped article resumes this one. */
	void showListenMenu(ListenActicle article) {
		// A finishing screen gets no dialog, so the call is skipped.
		if (article == null || isFinishing()) {
			return;
		}
		ListenMenuDialog dialog = new ListenMenuDialog(this, article.getMenuId(), article.getMenuName(), article);
		dialog.setListenItemClickListener(new ListenItemClickHandler(this, article));
		dialog.showShare(pager, 0, 0, 0);
	}

	/**
	 * Turns the now-playing button while something plays; runs again every second while the
	 * screen is shown.
	 */
	void updatePlayAnimation() {
		if (ListenMgr.isPlaying()) {
			// Starting the animation only when none is attached keeps the once-a-second check from
			// restarting the rotation on every tick.
			if (resumeButton.getAnimation() == null) {
				resumeButton.startAnimation(playAnimation);
			}
		} else if (resumeButton.getAnimation() != null) {
			resumeButton.clearAnimation();
		}
		// The next tick is posted only while the screen is resumed. onPause clears both the flag
		// and any queued tick, so the loop stops even if a tick is already waiting.
		if (resumed) {
			handler.postDelayed(new TabRefreshRunnable(this), 1000);
		}
	}

	/**
	 * Sign in; once signed in, one's own circle page, always with no id, as the page keeps its own:
	 * its cache and last pulled message stay under that one key.
	 */
	void openUserOrQuanzi() {
		User user = UserDataMan.getUserDataMan().getUser();
		if (user == null) {
			UserForwardHelper.toThirdLoginActivity(this);
		} else {
			QuanziForwardHelper.toQuanziIndexActivity(this, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// Starts the once-a-second loop at once instead of after a first delay of one second.
		handler.post(new TabRefreshRunnable(this));
		// Analytics errors are swallowed so they cannot break the lifecycle call.
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// Null removes every queued callback and message of this handler, which in this class is
		// only the refresh tick.
		handler.removeCallbacksAndMessages(null);
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A new home screen may already have set instance before this one is destroyed; clearing
		// it only when it still points here keeps that newer reference.
		if (instance == this) {
			instance = null;
		}
	}
}
