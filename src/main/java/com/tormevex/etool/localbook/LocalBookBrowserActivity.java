/*
 * Shows a locally stored book chapter by chapter in three stacked web views: one visible and two
 * that preload the chapters on either side. Taps on the outer thirds of the screen turn pages by
 * scrolling the visible view one screen width at a time. Past either end of a chapter, switchPage
 * rotates the web view roles and preloads the next neighbour. Each turn saves the chapter, scroll
 * offset and page to BookDataMan, which also supplies the bookmark list. Font size and day/night
 * choices are read from SystemDataMan, and changing the font reopens the book.
 */
package com.tormevex.etool.localbook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookInfo;
import com.tormevex.etool.book.data.SystemDataMan;
import com.tormevex.etool.book.nbook.BookMark;
import com.tormevex.etool.localbook.store.BookEntry;
import com.tormevex.etool.localbook.store.BookInfo2;
import com.tormevex.etool.localbook.store.BookPage;
import com.tormevex.etool.localbook.store.DisplayUtil;
import com.tormevex.etool.localbook.store.LocalBookManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalBookBrowserActivity extends Activity {
	private final static int PAGE_PREV = 0;
	private final static int PAGE_NEXT = 1;
	public final static int DIRECTION_NEXT = 0;
	public final static int DIRECTION_PREV = 1;
	public static final int MAX_FONT_SIZE = 4;
	static final int ZONE_PREV = 0;
	static final int ZONE_NEXT = 1;
	TextView dayNightText;
	/**
	 * Ignores a null path; otherwise asks LocalBookManager2 to open the book and hands the result
	 * to OpenBookCallback with the given context.
	 */
	public static void openBook(String bookPath, Context context) {
		if (bookPath != null) {
			LocalBookManager2.getInstance().openBook(bookPath, new OpenBookCallback(context));
		}
	}
	
	public void loginBack(View view) {
		finish();
	}

	private SpannableString pendingSpan = null;

	private AnimationDrawable loadAnimation;
	private AnimationDrawable flipAnimation;

	private GestureDetector gestureDetector;
	private View titleContainer;
	
	 private View dayNightButton;
	

	ImageView dayNightIcon;
	View bottomContainer;
	private TextView bannerTitle;
	
	View wordSizeButton;
	private View pageButton;
	private View webviewContainer;
	NewsPopupWindow wordSizePopup;
	private ToggleButton littleToggle;
	private ToggleButton mediumToggle;
	private ToggleButton bigToggle;
	private ToggleButton biggerToggle;
	private View closeButton;
	ImageView addBookMarkButton;

	private long lastFlipTime = 0;
	long resumeTime = 0;
	long pauseTime = 0;
	long sessionStart = 0;
	long readingTime = 0;

	BookEntry book;

	/**
	 * Index of the book's current chapter in book.getPages(); it is restored from the saved last
	 * position and moved by switchPage and jumpToChapter.
	 */
	private Long savedPosition = 0L;

	private float lastTouchX;

	private boolean isFlipping = false;

	private List<BookPage> chapters = new ArrayList<BookPage>();
	private List<BookMark> bookMarks = new ArrayList<BookMark>();

	boolean nightMode = false;
	/**
	 * Text shown on the mode button, chosen by applyDayNightTheme from the stored day/night value.
	 */
	String nightLabel = "夜间";
	String dayLabel = "日间";

	ListView navigationList;
	BookNavigationAdapter<BookMark> bookMarkAdapter;
	NavigationAdapter<BookPage> chapterAdapter;
	ListView bookMarksList;

	private RelativeLayout pageSettings;

	/**
	 * mainWebView holds the visible chapter, nextWebView and prevWebView hold preloaded
	 * neighbours, and currentWebView is kept equal to mainWebView for the page counter.
	 */
	LocalBookWebView mainWebView = null;
	private LocalBookWebView nextWebView = null;
	private LocalBookWebView prevWebView = null;
	LocalBookWebView currentWebView;

	private RelativeLayout headerLayout;

	DrawerLayout drawerLayout;

	TextView chapterTab;
	TextView bookMarkTab;

	private LinearLayout container;

	private RadioGroup radioGroup;

	private int lastPage = 0;
	int totalPages = 0;
	int chapterIndex = 0;
	int chapterCount = 0;
	int fontSizeLevel = 4;
	int touchDownX = 0;
	int touchDownY = 0;
	int swipeCount = 0;
	int flipCount = 0;
	private VelocityTracker velocityTracker = null;
	private int pagePadding = 20;

	/**
	 * Page within the current chapter, counted in screen widths from 0; scrollOffset is pageIndex
	 * times the screen width.
	 */
	private int pendingFlip = 0;
	double scrollOffset = 0;
	double pageIndex = 0;

	private TextView pageInfoText;
	private TextView chapterInfoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resumeTime = System.currentTimeMillis();
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Order matters below: book must be read before getLastReadPosition, the popup toggles
		// must exist before updateFontSizeButtons, the adapters before refreshChapters, and
		// initDrawer before applyDayNightTheme, which recolors the views it looks up.
		setContentView(R.layout.localbookbrowser);

		titleContainer = findViewById(R.id.titleContainer);
		bottomContainer = findViewById(R.id.bottomContainer);
		bannerTitle = (TextView) findViewById(R.id.bannerTitle);
		pageButton = findViewById(R.id.pageBtn);
		webviewContainer = findViewById(R.id.webviewContainer);

		/* 夜间模式 */
		dayNightButton = findViewById(R.id.yejianmoshi);
		dayNightIcon = (ImageView) findViewById(R.id.yejianmoshiicon);
		dayNightText = (TextView) findViewById(R.id.moshiText);
		dayNightButton.setOnClickListener(new DayNightClickListener(this));
		
		initWordSizePopup();
		wordSizeButton = findViewById(R.id.wordSizeBtn);

		wordSizeButton.setOnClickListener(new HideOverlayClickListener(this));
		book = (BookEntry) getIntent().getSerializableExtra("book");

		chapterIndex = getLastReadPosition();

		closeButton = findViewById(R.id.closeBtn);
		closeButton.setOnClickListener(new CloseClickListener(this));

		addBookMarkButton = (ImageView) findViewById(R.id.addBookMarkBtn);
		addBookMarkButton.setOnClickListener(new BookmarkToggleListener(this));

		findViewById(R.id.pageBtn).setOnClickListener(new OpenDrawerClickListener(this));

		startCookieSync();

		initNavigationLists();

		refreshChapters();

		loadCurrentPage();

		updateFontSizeButtons();

		initDrawer();
		applyDayNightTheme();
	}

	/**
	 * A stored day/night value of 0 selects the first palette and labels the button with
	 * nightLabel; any other value uses the second palette and dayLabel. The two dividers are
	 * recolored only in the second branch.
	 */
	private void applyDayNightTheme() {
		View drawLayoutDivider = findViewById(R.id.divider_drawLayout);
		View titleDivider = findViewById(R.id.divider_titleContainer);
		
		if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
			
			dayNightIcon.setImageResource(R.drawable.yejian);
			dayNightText.setText(nightLabel);
			titleContainer.setBackgroundColor(0xffffffff);
			bottomContainer.setBackgroundColor(Color.WHITE);
			webviewContainer.setBackgroundColor(0xfff0ebe5);
			
			// headerLayout is the last header built by createChapterHeader, which is the bookmark
			// list's header.
			pageSettings.setBackgroundColor(Color.WHITE);
			headerLayout.setBackgroundColor(Color.WHITE);
			
			chapterTab.setTextColor(Color.parseColor("#ff757a"));
			bookMarkTab.setTextColor(Color.parseColor("#ff333333"));
		} else {
			dayNightIcon.setImageResource(R.drawable.rijian);
			dayNightText.setText(dayLabel);
			titleContainer.setBackgroundColor(0xff2b2b2b);
			bottomContainer.setBackgroundColor(0xff2b2b2b);
			webviewContainer.setBackgroundColor(0xff2b2b2b);
			
			pageSettings.setBackgroundColor(0xff2b2b2b);
			headerLayout.setBackgroundColor(0xff2b2b2b);
			
			drawLayoutDivider.setBackgroundColor(0xff2b2b2b);
			titleDivider.setBackgroundColor(0xff2b2b2b);
			
			chapterTab.setTextColor(Color.parseColor("#ff757a"));
			bookMarkTab.setTextColor(Color.parseColor("#4d4d4d"));
		}
	}

	private void initDrawer() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		pageSettings = (RelativeLayout) findViewById(R.id.pageSettings);

		chapterTab = (TextView) findViewById(R.id.mulu);

		bookMarkTab = (TextView) findViewById(R.id.shuqian);

		chapterTab.setOnClickListener(new ShowFirstTabListener(this));
		bookMarkTab.setOnClickListener(new ShowSecondTabListener(this));
		chapterTab.setTextColor(Color.BLUE);

		drawerLayout.setDrawerListener(new ReaderDrawerListener(this));
	}

	/**
	 * Uses the saved last position as a chapter index, or 0 when BookDataMan has no record for
	 * this book's path hash.
	 */
	private int getLastReadPosition() {
		int chapterIndex = 0;
		BookInfo info = BookDataMan.getBookDataMan().getlocalBookInfo(
				book.getLocalPathHash());
		if (info != null) {
			chapterIndex = info.getLastPos();
		}
		return chapterIndex;
	}

	/**
	 * The width and height arguments are passed as the popup's x and y position; xoff is not used.
	 */
	public void showWordSizePopup(View parent, int width, int height, int xoff) {
		wordSizePopup.showAtLocation(parent, Gravity.NO_GRAVITY, width, height);
		wordSizePopup.setFocusable(true);
		wordSizePopup.setOutsideTouchable(true);
		wordSizePopup.update();
	}

	private void initWordSizePopup() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View popupView = layoutInflater.inflate(R.layout.word_size_pop, null);
		wordSizePopup = new NewsPopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		// Points each of the four toggles at its own listener; the font levels 0 to 3 are handled
		// in updateFontSizeButtons.
		wordSizePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 要为popupWindow设置一个背景才有效

		popupView.setOnClickListener(new DismissClickListener(this));

		littleToggle = (ToggleButton) popupView.findViewById(R.id.TB_little);
		littleToggle.setOnClickListener(new PageZeroClickListener(this));
		mediumToggle = (ToggleButton) popupView.findViewById(R.id.TB_meduim);
		mediumToggle.setOnClickListener(new PageOneClickListener(this));
		bigToggle = (ToggleButton) popupView.findViewById(R.id.TB_big);
		bigToggle.setOnClickListener(new PageTwoClickListener(this));
		biggerToggle = (ToggleButton) popupView.findViewById(R.id.TB_bigger);
		biggerToggle.setOnClickListener(new PageThreeClickListener(this));
	}

	/**
	 * Checks the toggle that matches the stored font level 0 to 3; any other stored value checks
	 * the medium toggle.
	 */
	private void updateFontSizeButtons() {
		int fontSize = SystemDataMan.getSystemDataMan().getBookFontSize();

		switch (fontSize) {
		case 0:
			littleToggle.setChecked(true);
			littleToggle.setTextColor(Color.parseColor("#333333"));
			break;

		case 1:
			mediumToggle.setChecked(true);
			mediumToggle.setTextColor(Color.parseColor("#333333"));
			break;

		case 2:
			bigToggle.setChecked(true);
			bigToggle.setTextColor(Color.parseColor("#999999"));
			break;

		case 3:
			biggerToggle.setChecked(true);
			biggerToggle.setTextColor(Color.parseColor("#999999"));
			break;

		default:
			mediumToggle.setChecked(true);
			mediumToggle.setTextColor(Color.parseColor("#333333"));
		}
	}

	/**
	 * Reopens the same book through openBook and closes this instance, so settings such as a new
	 * font size take effect when the book is shown again.
	 */
	final void exitToReader() {
		openBook(book.getLocalPath(), this);
		finish();
	}

	final void setFontSize(int fontSize) {
		SystemDataMan.getSystemDataMan().setBookFontSize(fontSize);
		exitToReader();
	}

	/**
	 * Each web view gets a transparent background and a touch listener that is given one third of
	 * the screen width and the full width.
	 */
	private void setupWebView(final LocalBookWebView webview) {
		final int canvasWidth = DisplayUtil.getScreenWidthPx(this);
		final int canvasUIWidth = canvasWidth / 3;

		webview.setBackgroundColor(0);
		webview.setOnTouchListener(new PageTouchListener(this, webview,
				canvasUIWidth, canvasWidth));
	}

	/**
	 * The tracker is created on first use and collects every event passed in, so getSwipeVelocity
	 * reads the whole gesture.
	 */
	void trackVelocity(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	/**
	 * Returns the absolute horizontal speed in pixels per second, or 0 if no movement has been
	 * tracked.
	 */
	final int getSwipeVelocity() {
		if (velocityTracker == null)
			return 0;

		velocityTracker.computeCurrentVelocity(1000);
		return Math.abs((int) velocityTracker.getXVelocity());
	}

	/**
	 * Acts only when at least 150 ms have passed since lastFlipTime. The screen is split into
	 * thirds; with a width of 1080, a start x of 720 or more turns forward, 360 or less turns
	 * back, and anything between shows or hides the controls.
	 */
	void handleSwipe(float startX) {
		totalPages = mainWebView.getTotalPage();
		long stamp = System.currentTimeMillis() - lastFlipTime;
		totalPages = mainWebView.getTotalPage();
		 if (stamp >= 150) {
		 final int canvasWidth = DisplayUtil.getScreenWidthPx(this);
		 final int zone1 = canvasWidth/ 3;
		 final int zone2 = canvasWidth * 2/ 3;

		 Log.w("33333","============");
		 if (startX >= zone2) {
		 // At the last page of the last chapter the turn is refused with a toast and nothing is
		 // saved.
		 if (pageIndex >= totalPages - 1 && chapterIndex == chapterCount-1) {
		 Toast.makeText(this, "已经是最后一页了", Toast.LENGTH_SHORT).show();
		 return;
		 }
		 pageIndex++;
		
		 // Stepping past the last page while chapters remain resets to page 0 and calls
		 // switchPage(0), which shows the preloaded following chapter.
		 if (pageIndex > totalPages - 1 && chapterIndex < chapterCount - 1) {
		 pageIndex = 0;
		
		 switchPage(0);
		 }
		
		 // With a width of 1080 and pageIndex 2, scrollOffset is 2160 and scrollByOffset receives
		 // 2180, because 20 is added.
		 scrollOffset = pageIndex *
		 DisplayUtil.getScreenWidthPx(this);
		 mainWebView.scrollByOffset( (int)scrollOffset+20, 0);
		
		 // Saves the chapter, offset and page under the path hash as a string so the position can
		 // be restored later.
		 BookDataMan.getBookDataMan().markBookPosition(
		 String.valueOf(book.getLocalPathHash()), chapterIndex, scrollOffset,
		 (int) pageIndex);
		 hideControls();
		 } else if (startX <= zone1) {
			 if (pageIndex <= 0 && chapterIndex <= 0) {
		 Toast.makeText(this,"已经是第一页",Toast.LENGTH_SHORT).show();
		 return;
		 }
		 pageIndex--;
		 // Going back from page 0 of a chapter rotates in the previous chapter and starts at its
		 // last page, using that view's total page count.
		 if (pageIndex < 0 && chapterIndex > 0) {
	         switchPage(1);
	         pageIndex = mainWebView.getTotalPage() - 1;
	     }
		
		 scrollOffset = pageIndex *DisplayUtil.getScreenWidthPx(this);
		 mainWebView.scrollByOffset( (int)scrollOffset+20, 0);
		 BookDataMan.getBookDataMan().markBookPosition(
		 String.valueOf(book.getLocalPathHash()), chapterIndex, scrollOffset,
		 (int) pageIndex);
		  hideControls();
		 } else {
			 Log.w("33333","============toggle");
			 toggleControls();
		 }
		 refreshPageInfo();
		 }
	}

	/**
	 * Rebinds the three layout web views to their roles and loads the current chapter plus its
	 * neighbours. Because it is called from onCreate and jumpToChapter, a jump also resets any
	 * rotation made by switchPage.
	 */
	private void loadCurrentPage() {
		bannerTitle.setText(book.getTitle());
		chapterCount = book.getPages().size();
		pageInfoText = (TextView) this.findViewById(R.id.pageInfo);
		chapterInfoText = (TextView) this.findViewById(R.id.chapterInfo);

		String html = book.getPageContent(chapterIndex);
		String url = book.getPagePath(chapterIndex);
		mainWebView = (LocalBookWebView) findViewById(R.id.webview);
		mainWebView.setAct(this);
		currentWebView = mainWebView;
		mainWebView.setSuccessListener(new BookPositionCallback(this));
		mainWebView.setVisibility(View.VISIBLE);
		prevWebView = (LocalBookWebView) findViewById(R.id.webviewprev);
		prevWebView.setVisibility(View.GONE);
		prevWebView.setAct(this);

		nextWebView = (LocalBookWebView) findViewById(R.id.webviewnext);
		nextWebView.setAct(this);
		nextWebView.setVisibility(View.GONE);

		setupWebView(prevWebView);
		setupWebView(mainWebView);
		setupWebView(nextWebView);

		mainWebView.loadContent(html, book.getBaseUrl(), url);
		// BookInfo2 books find neighbours through their own chapter lookup; other books use the
		// adjacent indexes when they exist.
		if (book instanceof BookInfo2) {
			preloadLinkedPages();
		} else {
			if (chapterIndex + 1 < chapterCount) {
				loadPageInto(nextWebView, chapterIndex + 1);
			}
			if (chapterIndex - 1 >= 0) {
				loadPageInto(prevWebView, chapterIndex - 1);
			}
		}

		refreshPageInfo();
		BookPage page = book.getPage(chapterIndex);
		highlightChapter(page);
	}
	
	/**
	 * A lookup result of -1, or the current index itself, means there is no neighbour to preload
	 * in that direction.
	 */
	private void preloadLinkedPages() {
		if (book instanceof BookInfo2) {
			BookInfo2 book2 = (BookInfo2) (book);
			int prevChapter = book2.findPrevChapterIndex(chapterIndex);
			int nextChapter = book2.findNextChapterIndex(chapterIndex);
			if (nextChapter != -1 && nextChapter != chapterIndex) {
				loadPageInto(nextWebView, nextChapter);
			}
			if (prevChapter != -1 && prevChapter != chapterIndex) {
				loadPageInto(prevWebView, prevChapter);
			}
		}
	}

	/**
	 * Shows the 1-based page over the visible view's page count; for example, pageIndex 0 with 12
	 * pages shows "1/12". The bookmark icon reflects whether a bookmark exists at this chapter and
	 * page.
	 */
	void refreshPageInfo() {
		
		String text = (int) (pageIndex + 1) + "/"
				+ currentWebView.getTotalPage();
		String pageInfo = (int) (pageIndex + 1) + "/"
				+ currentWebView.getTotalPage();
		pageInfoText.setText(pageInfo);
		String chapterInfo = "第" + (chapterIndex + 1) + "/" + chapterCount + "章";
		String chapterName = book.getPageText(chapterIndex);
		if (chapterName != null ) {
			chapterName = chapterName.trim();
		}
		chapterInfoText.setText(chapterName);
		if (BookDataMan.getBookDataMan().containBookMarks(
				book.getLocalPathHash(), chapterIndex, (int) pageIndex)) {
			addBookMarkButton.setImageResource(R.drawable.savebig);
		} else {
			addBookMarkButton.setImageResource(R.drawable.save2);
		}
	}
	
	/**
	 * Rotates the three views instead of reloading. With action 0, the next view becomes visible,
	 * the old main view becomes prev, and the old prev view is reused to preload the chapter after
	 * the new one. Action 1 mirrors this backward. chapterIndex moves by one in both cases.
	 */
	final void switchPage(int pageAction) {
		LocalBookWebView webView = mainWebView;
		LocalBookWebView nextView = nextWebView;
		LocalBookWebView prevView = prevWebView;
		if (pageAction == PAGE_PREV) {
			mainWebView = nextView;
			prevWebView = webView;
			nextWebView = prevView;
			
			mainWebView.setVisibility(View.VISIBLE);
			currentWebView = nextView;
			webView.setVisibility(View.GONE);
			prevView.setVisibility(View.GONE);

			chapterIndex += 1;
			if (book instanceof BookInfo2) {
				BookInfo2 book2 = (BookInfo2) (book);
				int nextChapter = book2.findNextChapterIndex(chapterIndex);
				if (nextChapter != -1 && nextChapter != chapterIndex) {
					loadPageInto(nextWebView, nextChapter);
				}
			} else {
				if (chapterIndex + 1 <= chapterCount - 1) {
					loadPageInto(nextWebView, chapterIndex + 1);
				}
			}

		} else if (pageAction == PAGE_NEXT) {
			mainWebView = prevView;
			prevWebView = nextView;
			nextWebView = webView;
			
			
			mainWebView.setVisibility(View.VISIBLE);
			currentWebView = prevView;
			webView.setVisibility(View.GONE);
			nextView.setVisibility(View.GONE);
		
			chapterIndex -= 1;
			
			int prevChapter = chapterIndex - 1;
			if (book instanceof BookInfo2) {
				BookInfo2 book2 = (BookInfo2) (book);
				prevChapter = book2.findPrevChapterIndex(chapterIndex);
				if (prevChapter != -1 && prevChapter != chapterIndex) {
					loadPageInto(prevWebView, prevChapter);
				}
			} else {
				if (prevChapter >= 0) {
					loadPageInto(prevWebView, prevChapter);
				}
			}
		}

		refreshPageInfo();
		BookPage page = book.getPage(chapterIndex);
		highlightChapter(page);

	}

	/**
	 * Skips loading when there is no book or the index is past the page list, and leaves the view
	 * unchanged when the page content is empty.
	 */
	private void loadPageInto(LocalBookWebView webView, int pageIdx) {
		if (book == null || pageIdx > book.getPages().size()) {
			return;
		}

		String content = book.getPageContent(pageIdx);
		if (!TextUtils.isEmpty(content)) {
			String baseUrl = book.getPagePath(pageIdx);
			webView.loadContent(content, book.getBaseUrl(), baseUrl);
		}
	}

	/** A page finished its layout, so its page count is known: shows it. */
	void onViewRemoved() {
		refreshPageInfo();
	}

	/**
	 * Each call builds a fresh header and overwrites headerLayout, colored by the stored day/night
	 * value.
	 */
	public View createChapterHeader() {
		View headerView = LayoutInflater.from(this).inflate(
				R.layout.book_chapter_header, navigationList, false);
		headerLayout = (RelativeLayout) headerView
				.findViewById(R.id.headTitleRL);
		if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
			headerLayout.setBackgroundColor(Color.WHITE);
		} else {
			headerLayout.setBackgroundColor(0xff2b2b2b);
		}
		return headerView;
	}

	/**
	 * Both lists get a header row, so item positions given to their click listeners are offset by
	 * one.
	 */
	private void initNavigationLists() {
		navigationList = (ListView) findViewById(R.id.navigationList);
		View headerView =createChapterHeader();
		navigationList.addHeaderView(headerView);
		chapterAdapter = new NavigationAdapter<BookPage>(this, chapters);
		navigationList.setAdapter(chapterAdapter);
		navigationList
				.setOnItemClickListener(new ChapterItemClickListener(this));

		bookMarksList = (ListView) findViewById(R.id.bookMarksList);
		View headerView2 =createChapterHeader();
		bookMarksList.addHeaderView(headerView2);
		TextView titleView = (TextView) headerView2.findViewById(R.id.title);
		titleView.setText("书签");
		bookMarkAdapter = new BookNavigationAdapter<BookMark>(this, bookMarks);
		bookMarksList.setAdapter(bookMarkAdapter);
		bookMarksList
				.setOnItemClickListener(new BookmarkItemClickListener(this));
	}

	/**
	 * Starts the chosen chapter at its first page and reloads all three views.
	 */
	public void jumpToChapter(int chapterIndex) {
		this.chapterIndex = chapterIndex;
		pageIndex = 0;
		loadCurrentPage();

	}

	/**
	 * Marks every chapter whose file matches the given page as current and clears all others; a
	 * null page leaves the marks unchanged.
	 */
	public void highlightChapter(BookPage chapter) {
		if (chapter != null) {
			for (BookPage page : chapters) {
				if (page.isSameFile(chapter)) {
					page.setCurrent(true);
				} else {
					page.setCurrent(false);
				}
			}
			chapterAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The argument is an index into the bookmark list, not a chapter number.
	 */
	public void highlightBookMark(int chapterIndex) {
		for (int i = 0; i < bookMarks.size(); i++) {
			if (i == chapterIndex) {
				bookMarks.get(i).setSelected(true);
			} else {
				bookMarks.get(i).setSelected(false);
			}
		}
		bookMarkAdapter.notifyDataSetChanged();
	}

	public void highlightChapterAt(int index) {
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
	 * Copies the book's pages into the adapter's list and reloads the bookmarks, so both drawer
	 * lists match the book.
	 */
	public void refreshChapters() {
		chapters.clear();
		chapters.addAll(book.getPages());
		chapterAdapter.notifyDataSetChanged();
		refreshBookMarks();
	}
	
	/**
	 * The list is replaced in place because bookMarkAdapter holds this same list object.
	 */
	final void refreshBookMarks() {
		List<BookMark> marks = BookDataMan.getBookDataMan()
				.getBookMarks(book.getLocalPathHash());
		bookMarks.clear();
		bookMarks.addAll(marks);
		bookMarkAdapter.notifyDataSetChanged();
	}


	@Override
	protected void onDestroy() {
		getWindow().clearFlags(
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (mainWebView != null) {
			mainWebView.removeAllViews();
			mainWebView.destroy();
			mainWebView = null;
		}
		if (prevWebView != null) {
			prevWebView.removeAllViews();
			prevWebView.destroy();
			prevWebView = null;
		}
		if (nextWebView != null) {
			nextWebView.removeAllViews();
			nextWebView.destroy();
			nextWebView = null;
		}
		if (currentWebView!=null){
			currentWebView.removeAllViews();
			currentWebView.destroy();
			currentWebView=null;
		}
		super.onDestroy();
	}

	/**
	 * While the controls are visible, Back only hides them and returns without calling super, so
	 * the activity stays open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (titleContainer.getVisibility() == View.VISIBLE) {
				toggleControls();
				return ret;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void toggleControls() {
		if (titleContainer.getVisibility() == View.GONE) {
			showControls();
		} else {
			hideControls();
		}
	}

	final void hideControls() {
		titleContainer.setVisibility(View.GONE);
		bottomContainer.setVisibility(View.GONE);
	}

	private void showControls() {
		titleContainer.setVisibility(View.VISIBLE);
		bottomContainer.setVisibility(View.VISIBLE);
	}

	private void startCookieSync() {
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SystemDataMan.getSystemDataMan().getMediaPlayer().stop();
		CookieSyncManager.getInstance().stopSync();
		accumulateReadingTime();
	}

	/**
	 * Adds the time since the last resume to readingTime and restarts the clock; for example,
	 * resuming at 1000 ms and pausing at 61000 ms adds 60000 ms.
	 */
	private void accumulateReadingTime() {
		long timeStamp = System.currentTimeMillis();
		long duration = timeStamp - resumeTime;
		resumeTime = timeStamp;
		readingTime += duration;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the reading clock, so time spent paused is not counted.
		resumeTime = System.currentTimeMillis();
		CookieSyncManager.getInstance().startSync();
	}

	interface PageTurnListener {
		void onPrevious();

		void onNext();
	}

	/**
	 * Serves fragments by position from the given list, returns null past its end, and gives every
	 * page the same title.
	 */
	private class ChapterPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();
		private List<Fragment> fragments;

		public ChapterPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			if (position >= fragments.size()) {
				return null;
			} 
			Fragment fragment = fragments.get(position);
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "test";
		}

	}

	/**
	 * After finishing, notifies the static listener with this activity.
	 */
	@Override
	public void finish() {
		super.finish();
		if (finishListener != null) {
			finishListener.onFinish(this);
		}
	}

	/**
	 * A single listener shared by all instances; setFinishListener replaces it.
	 */
	private static FinishListener finishListener;

	public static void setFinishListener(FinishListener l) {
		finishListener = l;
	}

	public static interface FinishListener {
		public void onFinish(Context context);
	}

}
