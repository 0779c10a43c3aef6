/*
 * Shows a local book one page at a time. onCreate reads the book entry from the intent, restores
 * its last saved position, wires the toolbar listeners and builds the sliding page container and
 * the chapter list. PageAdapter tracks the page on screen and asks createPageView for a
 * NewLocalBookWebView filled with that page's content. currentPosition is where a new adapter
 * starts, while currentChapter follows the page shown and drives the chapter label. The chapter
 * list and its adapter share the chapters list, so the adapter must exist before refreshChapters
 * or any selection call runs.
 */
package com.tormevex.etool.localbook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.view.ActionMode;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.martian.libsliding.SlidingLayout;
import com.martian.libsliding.a_2;
import com.martian.libsliding.a.c;
import com.tormevex.etool.R;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookInfo;
import com.tormevex.etool.book.data.SystemDataMan;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.localbook.store.BookEntry;
import com.tormevex.etool.localbook.store.BookInfo2;
import com.tormevex.etool.localbook.store.BookPage;
import com.tormevex.etool.localbook.store.LocalBookManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地电子书浏览器Activity。
 */
public class NewLocalBookBrowserActivity extends Activity {

	/**
	 * Compared with SystemDataMan's day/night value in refreshPageInfo; any value other than
	 * MODE_DAY is shown as night.
	 */
	private static final int MODE_DAY = 0, MODE_NIGHT = 1;
	private TextView pageInfo;
	private TextView chapterInfo;
	private View closeButton;
	/**
	 * Created in initNavigationList; refreshChapters, selectChapter and selectChapterAt all call
	 * notifyDataSetChanged on it and would throw if it were still null.
	 */
	NavigationAdapter<BookPage> chapterAdapter;
	private View titleContainer;
	private View bottomContainer;
	private View nightModeButton;
	ImageView nightModeIcon;
	TextView modeText;
	private TextView bannerTitle;
	View pageSettingsView;
	BookEntry book;
	private SpannableString titleSpan = null;
	SlidingLayout slidingLayout;

	/**
	 * startTime marks the start of the current reading interval and is reset on create, resume and
	 * pause; readingDuration sums those intervals in milliseconds.
	 */
	long startTime = 0;
	long lastPauseTime = 0;
	long sessionCount = 0;
	long readingDuration = 0;
	/**
	 * Written by PageAdapter when it is built and on every page turn, and read by
	 * updateChapterInfo for the chapter label.
	 */
	private volatile int currentChapter;

	/**
	 * Backing list of chapterAdapter; it is refilled in place, and each item's current flag marks
	 * the highlighted row.
	 */
	private List<BookPage> chapters = new ArrayList<BookPage>();
	private LinearLayout rootLayout;
	String nightLabel = "夜间";
	String dayLabel = "日间";

	private ListView navigationList;
	private Handler handler = new Handler();

	private int lastAnchorX = 0;
	private int lastAnchorY = 0;
	/**
	 * Read only when a PageAdapter is constructed, so a new value takes effect only after the
	 * adapter is rebuilt, as setCurrentPosition does.
	 */
	int currentPosition = 0;// 将要进入浏览页的位置
	private int totalPages = 0;

	/**
	 * 打开电子书
	 * 
	 * @param filePath
	 * @param mContext
	 */
	public static void openBook(String filePath, Context mContext) {
		// A null path returns without creating a callback, so the caller gets no feedback.
		if (filePath == null) {
			return;
		}
		// Opening is delegated to LocalBookOpenCallback, which receives the given context.
		LocalBookManager2.getInstance().openBook(filePath, new LocalBookOpenCallback(mContext));

	}

	/**
	 * Inflates a fresh page layout on every call; the adapter calls it only when it has no view to
	 * reuse.
	 */
	private View createPageView(int pos) {
		View pageView = this.getLayoutInflater().inflate(R.layout.newlocalbook_webview_item, null);
		NewLocalBookWebView mWebView = (NewLocalBookWebView) pageView.findViewById(R.id.webview);
		// Must precede loading: loadChapter and the loading indicator read screen sizes through
		// this activity.
		mWebView.setAct(this);
		configureWebView(mWebView, currentPosition);
		// The page path is passed to loadChapter as the anchor string, so any text after its last
		// '#' becomes the element the page scrolls to once loaded.
		String path = book.getPagePath(pos);
		String content = book.getPageContent(pos);
		Log.w("getView", pos + "------------" + content);
		mWebView.loadChapter(content, book.getBaseUrl(), path);
		return pageView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startTime = System.currentTimeMillis();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.newlocalbookbrowser);
		titleContainer = findViewById(R.id.titleContainer);
		bottomContainer = findViewById(R.id.bottomContainer);
		bannerTitle = (TextView) findViewById(R.id.bannerTitle);
		nightModeButton = findViewById(R.id.yejianmoshi);
		nightModeIcon = (ImageView) findViewById(R.id.yejianmoshiicon);
		modeText = (TextView) findViewById(R.id.moshiText);
		nightModeButton.setOnClickListener(new BrowserDayNightClickListener(this));
		// The extra must be present; getLastReadPosition and every later step dereference book.
		book = (BookEntry) getIntent().getSerializableExtra("book");
		// Looks up the saved record by the book's local path hash and falls back to page 0 when
		// none exists.
		currentPosition = getLastReadPosition();
		closeButton = findViewById(R.id.closeBtn);
		closeButton.setOnClickListener(new BrowserCloseClickListener(this));
		pageSettingsView = findViewById(R.id.pageSettings);
		View settingsButton = findViewById(R.id.pageBtn);
		settingsButton.setOnClickListener(new BrowserToolbarClickListener(this));
		startCookieSync();
		// Only warns; the book is still loaded without a connection.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.show("网络连接失败");
		}
		slidingLayout = (SlidingLayout) findViewById(R.id.sliding_container);
		slidingLayout.setOnTapListener(new BrowserSlideTouchListener(this));
		// Order matters: the PageAdapter sets currentChapter, initNavigationList creates the
		// adapter that refreshChapters notifies, and refreshPageInfo then reads the chapter label
		// and highlights the entry.
		initSlidingLayout();
		initNavigationList();
		refreshChapters();
		refreshPageInfo();
	}

	private void initSlidingLayout() {
		slidingLayout.setAdapter(new PageAdapter());
		slidingLayout.setSlider(new c());
	}

	private int getLastReadPosition() {
		BookInfo lastbook = BookDataMan.getBookDataMan().getlocalBookInfo(book.getLocalPathHash());
		if (lastbook != null) {
			return lastbook.getLastPos();
		} else {
			return 0;
		}
	}

	/**
	 * Reopens the same book through the static path, using this activity as the context.
	 */
	final void openCurrentBook() {
		openBook(book.getLocalPath(), this);
	}

	private void configureWebView(NewLocalBookWebView mWebView, int pageIndex) {
		// Colour 0 is fully transparent, so the layout behind the page shows through.
		mWebView.setBackgroundColor(0);
		mWebView.setSuccessListener(new BrowserWebViewListener(this));
	}

	public void logSupportActionModeStart(ActionMode mode) {
		System.out.println("----------onActionModeStarted----------");
	}

	public void logSupportActionModeBegin(ActionMode mode) {
		System.out.println("----------onActionModeStarted----------");
	}

	private void refreshPageInfo() {
		bannerTitle.setText(book.getTitle());
		totalPages = book.getPages().size();
		pageInfo = (TextView) findViewById(R.id.pageInfo);
		chapterInfo = (TextView) findViewById(R.id.chapterInfo);
		book.getPageContent(currentPosition);
		book.getPagePath(currentPosition);
		// The button offers the opposite mode: in day mode it shows the night icon and nightLabel,
		// otherwise the day icon and dayLabel.
		if (SystemDataMan.getSystemDataMan().getDayNight() == MODE_DAY) {
			nightModeIcon.setImageResource(R.drawable.yejian);
			modeText.setText(nightLabel);
		} else {
			nightModeIcon.setImageResource(R.drawable.rijian);
			modeText.setText(dayLabel);
		}
		// Also hides the toolbars and page settings, so every refresh leaves the reading view
		// uncovered.
		updateChapterInfo();
		selectChapter(book.getPage(currentPosition));
	}

	private void saveReadingPosition() {
		if (book instanceof BookInfo2) {
			BookInfo2 showbook = (BookInfo2) book;
			int prevIndex = showbook.findPrevChapterIndex(currentPosition);
			int nextIndex = showbook.findNextChapterIndex(currentPosition);
			if (nextIndex != -1) {
			}
		}
	}

	/**
	 * Uses currentChapter, which follows page turns, not currentPosition.
	 */
	void updateChapterInfo() {
		String label = book.getPageLabel(currentChapter);
		chapterInfo.setText(label);
		hidePanels();
	}

	public View createChapterHeader() {
		// Inflated with the list as parent to get its layout params, but not attached, because
		// addHeaderView attaches it.
		View headerView = LayoutInflater.from(this).inflate(R.layout.book_chapter_header, navigationList, false);
		return headerView;
	}

	private void initNavigationList() {
		navigationList = (ListView) findViewById(R.id.navigationList);
		// The header takes row 0, so row positions the list reports are one higher than indexes
		// into chapters.
		navigationList.addHeaderView(createChapterHeader());
		chapterAdapter = new NavigationAdapter<BookPage>(this, chapters);
		navigationList.setAdapter(chapterAdapter);
		navigationList.setOnItemClickListener(new BrowserChapterClickListener(this));
	}

	/**
	 * Rebuilding the sliding adapter is what makes the new position visible; the settings view is
	 * hidden and labels refreshed afterwards.
	 */
	public void setCurrentPosition(int newPosition) {
		currentPosition = newPosition;
		initSlidingLayout();
		pageSettingsView.setVisibility(View.GONE);
		refreshPageInfo();
	}

	/**
	 * Matches by isSameFile, so every page from the same file as the given page is marked current;
	 * a null page changes nothing and skips the refresh.
	 */
	public void selectChapter(BookPage book) {
		if (book != null) {
			for (BookPage b : chapters) {
				if (b.isSameFile(book)) {
					b.setCurrent(true);
				} else {
					b.setCurrent(false);
				}
			}
			chapterAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Marks only the entry at index; an index outside the list clears every mark, e.g. index 7
	 * with five chapters.
	 */
	public void selectChapterAt(int index) {
		for (int i = 0; i < chapters.size(); i++) {
			if (i == index) {
				chapters.get(i).setCurrent(true);
			} else {
				chapters.get(i).setCurrent(false);
			}
		}
		chapterAdapter.notifyDataSetChanged();
	}

	/**
	 * Cleared and refilled rather than replaced, because the navigation adapter holds this same
	 * list object.
	 */
	public void refreshChapters() {
		chapters.clear();
		chapters.addAll(book.getPages());
		chapterAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the toolbars show only closes them; super is not called, so this press does
		// not leave the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && titleContainer.getVisibility() == View.VISIBLE) {
			togglePanels();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	final void togglePanels() {
		if (titleContainer.getVisibility() == View.GONE) {
			showPanels();
		} else {
			hidePanels();
		}
	}

	/**
	 * Also closes page settings, which showPanels does not reopen.
	 */
	final void hidePanels() {
		titleContainer.setVisibility(View.GONE);
		bottomContainer.setVisibility(View.GONE);
		pageSettingsView.setVisibility(View.GONE);
	}

	private void showPanels() {
		titleContainer.setVisibility(View.VISIBLE);
		bottomContainer.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("deprecation")
	private void startCookieSync() {
		// Must run before any getInstance call; onPause and onResume rely on it having been done
		// in onCreate.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().stopSync();
		accumulateReadTime();
	}

	/**
	 * Example: started at 1000 ms, paused at 6000 ms adds 5000 to readingDuration and moves
	 * startTime to 6000; onResume resets it again so paused time is not counted.
	 */
	private void accumulateReadTime() {
		long stopTime = System.currentTimeMillis();
		long spentTime = stopTime - startTime;
		startTime = stopTime;
		readingDuration += spentTime;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Pages are identified by their index written as a decimal string, which getOrCreateView
	 * parses back to an int.
	 */
	class PageAdapter extends a_2 {
		/**
		 * Copies currentPosition into both pageIndex and currentChapter when the adapter is
		 * constructed.
		 */
		int pageIndex = currentChapter = currentPosition;

		@Override
		public Object i() {
			return getCurrentIndex();
		}

		@Override
		public Object j() {
			return getNextIndex();
		}

		@Override
		public Object k() {
			return getPrevIndex();
		}

		@Override
		public View a(View oldView, Object index) {
			return getOrCreateView(oldView, (String) index);
		}

		public View getOrCreateView(View oldView, String index) {
			// A view passed in is returned unchanged, so its page content is not reloaded; only a
			// null view builds a new page.
			if (oldView == null) {
				Log.w("gggggggggg", index + "--------" + Integer.parseInt(index));
				oldView = createPageView(Integer.parseInt(index));
			}
			return oldView;
		}

		@Override
		public boolean l() {
			// True while a next page exists: with 5 pages, index 3 gives true and index 4 gives
			// false.
			return pageIndex + 1 < book.getPages().size();
		}

		@Override
		protected void n() {
			// Advances the index and mirrors it into the activity so the chapter label follows.
			currentChapter = ++pageIndex;
		}

		@Override
		public boolean m() {
			// True unless the first page is shown.
			return pageIndex > 0;
		}

		@Override
		protected void o() {
			// Steps back and mirrors the index into the activity.
			currentChapter = --pageIndex;

		}

		public String getNextIndex() {
			// The addition runs before the string concatenation, so index 3 yields "4", not "31".
			return pageIndex + 1 + "";
		}

		public String getPrevIndex() {
			// Index 3 yields "2".
			return pageIndex - 1 + "";
		}

		public String getCurrentIndex() {
			return pageIndex + "";
		}

	}

}
