/*
 * Shows a book chapter in a full-screen reader built from three BookWebView instances (previous,
 * current, next), which are rotated when a fling crosses a chapter edge, and looks up words the
 * user picks on the page. The static open methods find the book and chapter in the BookDataMan
 * cache or fetch them, and their listeners start this activity with both passed as intent extras.
 * A page turn scrolls the main view by one screen width per page and saves the position through
 * BookDataMan. Words picked by page script reach ReadBrowserApi, which posts a WordQuery on the
 * EventBus; onEventMainThread then queries SpeakDataMan and shows the result in the word bar,
 * where it can be played or saved to the word book. After initContent, chapterIndex counts from 1,
 * so the chapter list is read at chapterIndex - 1.
 */
package com.tormevex.etool.book;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.book.data.AudioMgr;
import com.tormevex.etool.book.data.Book;
import com.tormevex.etool.book.data.BookChapter;
import com.tormevex.etool.book.data.BookDataMan;
import com.tormevex.etool.book.data.BookInfo;
import com.tormevex.etool.book.data.SpeakDataMan;
import com.tormevex.etool.book.data.SystemDataMan;
import com.tormevex.etool.book.nbook.NewBookBrowserActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.listen.WordQuery;
import com.tormevex.etool.wordbook.WordBook;
import com.tormevex.etool.wordbook.WordBookSQLDataMan;

import de.greenrobot.event.EventBus;

public class BookBrowserActivity extends EToolNoCloseActivity implements
        GestureDetector.OnGestureListener {

    /**
     * Request code passed to startActivityForResult when a chapter screen is opened.
     */
    private final static int REQUEST_CHAPTER = 0;
    private final static int REQUEST_BOOK = 1;

    /**
     * Static, so it is shared by every reader instance; set through setFinishListener and called
     * from finish.
     */
    private static BookFinishListener finishListener;


    private GestureDetector gestureDetector;

    /**
     * Last touch-down position in web view pixels, kept as strings because WordQuery carries them
     * that way; refreshDialogPosition parses posY to place the word bar.
     */
    String posX = "0";
    String posY = "0";

    /**
     * Start of the current reading interval; onResume resets it and accumulateReadTime moves it
     * forward.
     */
    long sessionStartTime = 0;
    long idleStartTime = 0;
    long timerBase = 0;
    /**
     * Total milliseconds on screen, summed from the intervals closed in onPause.
     */
    long readDuration = 0;
    // 标题栏上次显示的时间
    Long lastFlipTime = 0L;

    boolean isBusy = false;

    // 上次触摸时间
    private long lastTouchTime = 0L;

    /**
     * Counts chapter shifts in shiftChapter, not single page turns.
     */
    private int pageFlipCount = 0;

    /**
     * Chooses which result toggleWordPhrase shows next; query sets it back to true for every new
     * pick.
     */
    private boolean isPhraseMode = true;
    TextView phraseSwitchButton;

    View titleContainer;

    private View bottomContainer;

    private TextView bannerTitleView;

    // book Information
    Book book;

    // current chapter
    BookChapter currentChapter;

    // current show the index for chapter
    private int chapterIndex;

    private TextView chapterInfoView;

    private TextView pageInfoView;

    private LinearLayout chapterListContainer;

    private ImageView readButton;

    private ImageView favorWordButton;
    ImageView queryUpIconView;
    ImageView queryUpImage;

    private View pageButton;

    // the user query lastQuery
    private WordQuery lastQuery;

    /**
     * Last result passed to showWordQuery.
     */
    private WordQuery catchQuery;

    private View closeButton;

    private TextView wordView;

    private TextView wordMeansView;

    private TextView wordSpellView;

    private TextView biTypeView;

    private TextView cnTypeView;

    private TextView enTypeView;

    View bgPanel;

    TextView waitLabelView;

    View catchTipsPanel;

    private View loadPanel;

    View pageSettingsView;

    private View yejianmoshiView;

    private ImageView yejianmoshiIcon;

    private TextView moshiText;

    /**
     * Audio URL for the word in the bar; playVoice plays it only when it starts with http, and
     * showTranslate clears it before each new pick.
     */
    String speakUrl;

    /**
     * Built in initContent for the current chapter; supplies partCount.
     */
    private BookKernel bookKernel;

    /**
     * The visible view that refreshPageInfo reads and script calls go to; initContent and
     * shiftChapter keep it equal to mainWebView.
     */
    BookWebView activeWebView;

    /**
     * One instance shared by all three web views under the script name readBrowserApi.
     */
    ReadBrowserApi readBrowserApi;

    /**
     * The three chapter views; shiftChapter swaps these references and visibilities instead of
     * reloading the visible view.
     */
    BookWebView mainWebView = null;
    private BookWebView prevWebView = null;
    private BookWebView nextWebView = null;

    private int pageCount = 0;

    /**
     * Page count of mainWebView, read again at the start of every fling.
     */
    private int totalPages = 0;

    /**
     * Chapter count from BookKernel; chapterIndex equal to it is treated as the last chapter in
     * onFling.
     */
    private int partCount = 0;

    /**
     * Minimum travel in pixels on an axis for a swipe to count.
     */
    private int swipeThreshold = 20;

    /**
     * With zero, any nonzero horizontal velocity passes the fling checks.
     */
    private int minFlingVelocity = 0;

    /**
     * Horizontal scroll of the current page, (currentPage - 1) times the screen width.
     */
    double scrollOffset = 0;

    /**
     * Page within the current chapter, counted from 1; cast to int for display and storage.
     */
    double currentPage = 1;

    /**
     * Lets the statistic transfer in onResume run once per activity instance.
     */
    private boolean isFirstResume = true;

    /**
     * 0 selects getContent, 1 getChContent and 2 getBiContent, matching the enType, cnType and
     * biType buttons; stored per book through BookDataMan.
     */
    int languageType = 0;

    View wordCatchBar;

    /**
     * Frame animation on readButton while audio loads; cleared by the playback completion handler.
     */
    AnimationDrawable loadingAnimation;

    /**
     * Opens the book at the chapter given by BookInfo.getLastPos, keeping the first chapter when
     * no info is saved or the position is out of range.
     */
    public static void open(Book book, Activity currentActivity, WaitListener waitListener) {
        // The book is handed to NewBookBrowserActivity.open with a listener that ignores both
        // outcomes; the caller's waitListener is driven only by the code below.
        NewBookBrowserActivity.open(book, currentActivity, new NewBookBrowserActivity.WaitListener() {
            @Override
            public void success() {

            }

            @Override
            public void fail() {

            }
        });

        // A null book reports failure to the caller's listener.
        if (book == null) {
            waitListener.fail();
        } else {
            // Saved reading state is keyed by the book id as a string.
            BookInfo bookInfo = BookDataMan.getBookDataMan().getBookInfo(String.valueOf(book.getId()));
            BookChapter bookChapter = book.getChapters().get(0);

            if (bookInfo != null) {
                int pos = bookInfo.getLastPos();
                // An out-of-range saved position keeps the first chapter instead of failing the
                // open.
                try {
                    bookChapter = book.getChapters().get(pos);
                } catch (Exception e) {
                }
            }

            // A cached chapter starts the reader at once; otherwise it is fetched first.
            openByBookChapterId(book, bookChapter, currentActivity, waitListener);
        }
    }

    /**
     * A null bookId returns without calling either waitListener method. A cached book opens at
     * once and reports success. Otherwise it is fetched, and OpenBookListener continues the
     * open.
     */
    public static void openByBookId(Long bookId, Activity currentActivity, View v, WaitListener waitListener) {
        // As in open, this hand-off uses its own no-op listener.
        NewBookBrowserActivity.openByBookId(bookId, currentActivity, v, new NewBookBrowserActivity.WaitListener() {
            @Override
            public void success() {

            }

            @Override
            public void fail() {

            }
        });

        if (bookId == null) {
            return;
        } else {
            Book book = BookDataMan.getBookDataMan().getCacheBook(bookId);
            if (book != null) {
                // success is reported as soon as open returns; a chapter fetch started inside open
                // reports to the same listener again when it completes.
                open(book, currentActivity, waitListener);
                waitListener.success();
            } else {
                // OpenBookListener caches the fetched book and continues through open.
                BookDataMan.getBookDataMan().pullBookByBookId(bookId, new OpenBookListener(waitListener, currentActivity));
            }
        }
    }

    /**
     * The chapter must already carry its content, since initContent loads it straight into the
     * main view; onCreate reads both extras back.
     */
    public static void openBookChapterActivity(Book book, BookChapter bookChapter, Activity currentActivity) {
        Intent intent = new Intent(currentActivity, BookBrowserActivity.class);
        intent.putExtra("book", book);
        intent.putExtra("chapter", bookChapter);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        currentActivity.startActivityForResult(intent, REQUEST_CHAPTER);
        currentActivity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
    }

    /**
     * The listener hears fail only when book and chapter are both null; a cache hit starts the
     * reader without calling it.
     */
    public static void openByBookChapterId(Book book, BookChapter bookChapter, Activity currentActivity, WaitListener waitListener) {
        if (book == null && bookChapter == null) {
            waitListener.fail();
        } else {
            // The content cache is keyed by book id and chapter.
            String content = BookDataMan.getBookDataMan().getCacheChapterContent(book.getId(), bookChapter);

            // A cache miss fetches the chapter over the network, and OpenChapterListener opens
            // the screen once the content arrives.
            if (TextUtils.isEmpty(content)) {
                BookDataMan.getBookDataMan().pullBookChapterByUrl(bookChapter.getChapter(),
                        new OpenChapterListener(waitListener, bookChapter, book, currentActivity));
            } else {
                // The content is stored on the chapter object because the reader takes its text
                // from the chapter extra.
                bookChapter.setContent(content);
                BookBrowserActivity.openBookChapterActivity(book, bookChapter, currentActivity);
            }
        }
    }

    /**
     * Same lookup as openByBookChapterId, but currentActivity is finished once the new reader
     * starts; reloadChapter and jumpToChapter use it to replace the running reader. A cache hit
     * tells the listener fail, which jumpToChapter handles like success by dismissing its spinner;
     * a fetch continues in ReopenChapterListener.
     */
    public static void openByBookChapterIdWithClose(Book book, BookChapter bookChapter,
                                                    final Activity currentActivity, final WaitListener waitListener) {
        if (book == null && bookChapter == null) {
            return;
        } else {
            String content = BookDataMan.getBookDataMan().getCacheChapterContent(book.getId(), bookChapter);
            if (!TextUtils.isEmpty(content)) {
                bookChapter.setContent(content);
                BookBrowserActivity.openBookChapterActivity(book, bookChapter, currentActivity);
                // Finishing right after the start lets the new reader take this one's place
                // instead of stacking above it.
                currentActivity.finish();
                if (waitListener != null) waitListener.fail();
                return;
            } else {
                BookDataMan.getBookDataMan().pullBookChapterByUrl(bookChapter.getChapter(),
                        new ReopenChapterListener(waitListener, bookChapter, book, currentActivity));
            }

        }
    }

    /**
     * Binds the views, then reads the book and chapter extras; initContent needs both, so it runs
     * near the end.
     */
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fed from dispatchTouchEvent, so it sees flings even when a web view handles the touch.
        gestureDetector = new GestureDetector(this);

        // Opens the first reading interval.
        sessionStartTime = System.currentTimeMillis();
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bookbrowser);

        waitLabelView = (TextView) findViewById(R.id.waitLabel);
        wordCatchBar = findViewById(R.id.wordCatchBar);

        wordView = (TextView) findViewById(R.id.word);
        wordMeansView = (TextView) findViewById(R.id.wordMeans);
        wordSpellView = (TextView) findViewById(R.id.wordSpell);
        readButton = (ImageView) findViewById(R.id.readBtn);

        catchTipsPanel = this.findViewById(R.id.catchtips_Panel);
        loadPanel = this.findViewById(R.id.loadPanel);

        favorWordButton = (ImageView) findViewById(R.id.favorWordBtn);

        titleContainer = findViewById(R.id.titleContainer);

        bottomContainer = findViewById(R.id.bottomContainer);

        bannerTitleView = (TextView) findViewById(R.id.bannerTitle);

        pageButton = findViewById(R.id.pageBtn);

        phraseSwitchButton = (TextView) findViewById(R.id.phraseSwitchBtn);

        queryUpIconView = (ImageView) findViewById(R.id.queryUpIcon);

        yejianmoshiView = findViewById(R.id.yejianmoshi);
        yejianmoshiIcon = (ImageView) findViewById(R.id.yejianmoshiicon);
        moshiText = (TextView) findViewById(R.id.moshiText);

        enTypeView = (TextView) findViewById(R.id.enType);
        cnTypeView = (TextView) findViewById(R.id.cnType);
        biTypeView = (TextView) findViewById(R.id.biType);

        // Each language button stores its choice and reloads the chapter in a new reader.
        enTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new reader reads languageType back from BookDataMan in its onCreate, which
                // runs after this handler has stored the value below.
                languageType = 0;
                reloadChapter();
                updateLanguageButtons();
                BookDataMan.getBookDataMan().setLanguageType(book.getId(), languageType);
            }
        });

        cnTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageType = 1;
                reloadChapter();
                updateLanguageButtons();
                BookDataMan.getBookDataMan().setLanguageType(book.getId(), languageType);
            }
        });

        biTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageType = 2;
                reloadChapter();
                updateLanguageButtons();
                BookDataMan.getBookDataMan().setLanguageType(book.getId(), languageType);
            }
        });

        // Both extras are put by openBookChapterActivity.
        book = (Book) this.getIntent().getSerializableExtra("book");
        currentChapter = (BookChapter) this.getIntent().getSerializableExtra("chapter");

        languageType = BookDataMan.getBookDataMan().getLanguageType(book.getId());

        // initContent increments this before loading the neighbours, and later code treats it as
        // counted from 1.
        chapterIndex = book.pos(currentChapter);

        bgPanel = findViewById(R.id.bgPanel);

        closeButton = findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                catchTipsPanel.setVisibility(View.GONE);
            }
        });

        // A touch-down on the background hides the word tips; returning false leaves the touch to
        // the view's own handling.
        bgPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (catchTipsPanel.getVisibility() == View.VISIBLE) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        catchTipsPanel.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });

        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice(speakUrl);
            }
        });

        wordSpellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVoice(speakUrl);
            }
        });

        pageSettingsView = findViewById(R.id.pageSettings);

        // The page button shows or hides the page settings panel.
        findViewById(R.id.pageBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageSettingsView.getVisibility() == View.VISIBLE) {
                    pageSettingsView.setVisibility(View.GONE);
                } else {
                    pageSettingsView.setVisibility(View.VISIBLE);
                }
            }
        });

        queryUpImage = (ImageView) findViewById(R.id.queryUpIcon);

        this.readBrowserApi = new ReadBrowserApi();
        // Subscribes to the WordQuery, int and EventCommand events that ReadBrowserApi and the
        // query callbacks post; onDestroy unsubscribes.
        EventBus.getDefault().register(this);

        this.wordMeansView = (TextView) this.findViewById(R.id.wordMeans);

        initCookieSync();

        NetworkUtil.check(this);

        catchTipsPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                catchTipsPanel.setVisibility(View.GONE);
            }
        });
        this.refreshDrawerData();

        initContent();

        updateLanguageButtons();
    }

    /**
     * Records the touch-down position for placing the word bar and exposes readBrowserApi to page
     * script; returning false leaves the touch to the web view.
     */
    private void initWebView(BookWebView pageView) {
        activeWebView.setBackgroundColor(0);

        pageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    posX = String.valueOf(event.getX());
                    posY = String.valueOf(event.getY());
                }
                return false;
            }
        });

        // Page script reaches the JavascriptInterface methods of ReadBrowserApi under this name.
        pageView.addJavascriptInterface(readBrowserApi, "readBrowserApi");
    }

    /**
     * Reopens the current chapter with the current languageType in a new reader and closes this
     * one; both outcomes are ignored.
     */
    final void reloadChapter() {
        openByBookChapterIdWithClose(book, currentChapter, this, new WaitListener() {
            @Override
            public void success() {

            }

            @Override
            public void fail() {

            }
        });
    }

    /**
     * Sets up the three views: main shows currentChapter, next is preloaded with chapter
     * chapterIndex + 1 and prev with chapterIndex - 1, counting after the increment. Example: with
     * chapterIndex 2 after the increment and partCount 5, next loads chapter 3 (list entry 2) and
     * prev loads chapter 1 (entry 0).
     */
    private void initContent() {
        bannerTitleView.setText(book.getTitle());
        bookKernel = new BookKernel(book, currentChapter);
        partCount = bookKernel.getPartSize();
        pageInfoView = (TextView) findViewById(R.id.pageInfo);
        chapterInfoView = (TextView) findViewById(R.id.chapterInfo);
        bookKernel.getHtmlUrlByIndex(chapterIndex);

        mainWebView = (BookWebView) findViewById(R.id.webview);
        mainWebView.setAct(this);
        activeWebView = mainWebView;
        mainWebView.setSuccessListener(new BookWebView.SuccessListener() {
            @Override
            public void onSuccess() {
            }
        });

        prevWebView = (BookWebView) findViewById(R.id.webviewprev);
        prevWebView.setVisibility(View.GONE);
        prevWebView.setAct(this);

        // From here chapterIndex counts from 1; list lookups subtract one.
        chapterIndex = chapterIndex + 1;
        nextWebView = (BookWebView) findViewById(R.id.webviewnext);
        nextWebView.setAct(this);
        nextWebView.setVisibility(View.GONE);

        initWebView(prevWebView);
        initWebView(mainWebView);
        initWebView(nextWebView);

        // getChapterText picks the text for languageType, falling back to the default content.
        mainWebView.loadBookData(getChapterText(currentChapter));

        // No next chapter is preloaded on the last one.
        if (chapterIndex + 1 <= partCount) {
            loadChapterInto(nextWebView, chapterIndex + 1);
        }

        // Chapter 1 has no predecessor, so prev stays empty.
        if (chapterIndex - 1 > 0) {
            loadChapterInto(prevWebView, chapterIndex - 1);
        }

        refreshPageInfo();
        showTitleBarTemporarily();
    }

    /**
     * Shows current/total pages for the visible view and the chapter name. Example: page 2.0 of 7
     * shows 2/7.
     */
    void refreshPageInfo() {
        String pageInfo = (int) currentPage + "/" + activeWebView.getTotalPage();
        pageInfo = (int) currentPage + "/" + activeWebView.getTotalPage();
        pageInfoView.setText(pageInfo);

        String chapterInfo = "第" + chapterIndex + "/" + partCount + "章";

        if (chapterIndex == 0) {
            pageInfo = "第" + 1 + "/" + activeWebView.getTotalPage() + "页";
        }

        String chapterTitle = currentChapter.getName();

        this.chapterInfoView.setText(chapterTitle);

        // Every refresh hides the bottom bar, so page turns and chapter shifts close it.
        this.bottomContainer.setVisibility(View.GONE);
    }

    float scrollRatio;


    /**
     * Feeds the gesture detector before normal dispatch; the detector's result is ignored and the
     * return value comes from normal dispatch.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        this.gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public boolean onDown(final MotionEvent e) {
        return false;
    }

    /**
     * Turns pages on horizontal flings: a leftward swipe goes forward and a rightward one back,
     * crossing into the neighbouring chapter at its edges and saving the position each time.
     * Mostly vertical swipes only show the title bar, and flings do nothing while page settings
     * are open.
     */
    public boolean onFling(final MotionEvent e1, final MotionEvent e2,
                           float velocityX, float velocityY) {

        totalPages = mainWebView.getTotalPage();

        double tmpY = e2.getY() - e1.getY();
        double tmpX = e2.getX() - e1.getX();

        // Keeps the slope below finite: a straight vertical swipe of 120 px gets slope 120.
        if (tmpX == 0) {
            tmpX = 1;
        }

        // While page settings are open, flings are consumed without turning the page.
        if (this.pageSettingsView.getVisibility() == View.VISIBLE) {
            return true;
        }

        // A swipe beyond the threshold on either axis counts as a touch, which holds back word
        // picks briefly.
        if(Math.abs(tmpY) > this.swipeThreshold || Math.abs(tmpX) > this.swipeThreshold) {
            this.lastTouchTime = System.currentTimeMillis();
        }

        // 以纵向为主的滑动只显示标题栏
        if (Math.abs(tmpY / tmpX) > 2) {
            // A slope above 2 means mostly vertical, such as 150 px down and 60 px across for 2.5;
            // vertical moves within 50 px fall through to the horizontal checks.
            if (tmpY > 50) {
                this.showTitleBar();
                return true;
            } else if (tmpY < -50) {
                this.showTitleBar();
                this.lastTouchTime = System.currentTimeMillis();
                return true;
            }
        }

        // e1 right of e2 means a leftward swipe, the next page.
        if (e1.getX() - e2.getX() > swipeThreshold
                && Math.abs(velocityX) > minFlingVelocity) {

            // On the last page of the last chapter the fling is consumed and nothing moves.
            if (currentPage >= totalPages && chapterIndex == partCount) {
                return true;
            }

            currentPage++;
            // Passing the last page moves to the next chapter at page 1. Example: page 7 of 7 in
            // chapter 2 of 5 becomes page 8, so chapter 3's view becomes main and the page resets
            // to 1.
            if (currentPage > totalPages && chapterIndex < partCount) {
                currentPage = 1;
                shiftChapter(0);
            }

            // Each page is one screen width. Example: page 3 on a 1080 px screen gives offset
            // 2160, and the view scrolls to 2180 after adding 20.
            scrollOffset = (currentPage - 1) * UIHelper.getScreenWidth(this);
            mainWebView.smoothScrollTo((int) scrollOffset + 20, 0);

            // chapterIndex - 1 is the chapter's index in the zero-based list.
            BookDataMan.getBookDataMan().markBookPosition(String.valueOf(book.getId()), chapterIndex - 1, scrollOffset, (int) currentPage);
        } else if (e2.getX() - e1.getX() > swipeThreshold
                && Math.abs(velocityX) > minFlingVelocity) {

            // On the first page of the first chapter the fling is consumed and nothing moves.
            if (currentPage <= 1 && chapterIndex <= 1) {
                return true;
            }

            currentPage--;
            // Going back from page 1 shifts to the previous chapter and opens its last page, read
            // from the new main view after the shift.
            if (currentPage <= 0 && chapterIndex <= partCount) {
                shiftChapter(1);

                currentPage = mainWebView.getTotalPage();
            }

            scrollOffset = (currentPage - 1) * UIHelper.getScreenWidth(this);

            mainWebView.smoothScrollTo((int) scrollOffset + 20, 0);

            BookDataMan.getBookDataMan().markBookPosition(String.valueOf(book.getId()), chapterIndex - 1, scrollOffset, (int) currentPage);
        }

        refreshPageInfo();
        return true;
    }

    // 0: 切换到下一章, 1: 切换到上一章
    private void shiftChapter(int pos) {
        BookWebView tmpView = mainWebView;
        BookWebView tmpViewNext = nextWebView;
        BookWebView tempViewPrev = prevWebView;
        if (0 == pos) {
            mainWebView = tmpViewNext;
            prevWebView = tmpView;
            // The recycled view keeps its old chapter until loadChapterInto replaces it, which
            // does not happen at the last chapter.
            nextWebView = tempViewPrev;

            tmpViewNext.setVisibility(View.VISIBLE);
            activeWebView = tmpViewNext;
            tmpView.setVisibility(View.GONE);
            tempViewPrev.setVisibility(View.GONE);

            chapterIndex = chapterIndex + 1;

            // Preloads only while a further chapter exists.
            if (chapterIndex + 1 <= partCount) {
                loadChapterInto(nextWebView, chapterIndex + 1);
            }
            pageFlipCount++;
        } else if (1 == pos) {
            mainWebView = tempViewPrev;
            nextWebView = tmpView;
            prevWebView = tmpViewNext;

            tempViewPrev.setVisibility(View.VISIBLE);
            activeWebView = tempViewPrev;
            tmpView.setVisibility(View.GONE);
            tmpViewNext.setVisibility(View.GONE);

            chapterIndex = chapterIndex - 1;
            // Chapter 1 has no predecessor to preload.
            if (chapterIndex - 1 >= 1) {
                loadChapterInto(prevWebView, chapterIndex - 1);
            }
            pageFlipCount++;
        }

        // chapterIndex counts from 1, so the list entry is one lower.
        currentChapter = book.getChapters().get(chapterIndex - 1);

        refreshPageInfo();

        selectBookItem(currentChapter);
    }

    /**
     * Takes a chapter number counted from 1, so 3 reads list entry 2; numbers past the list size
     * are ignored.
     */
    private void loadChapterInto(BookWebView webView, int chapterIndexToLoad) {
        if (chapterIndexToLoad <= book.getChapters().size()) {
            final BookChapter bookChapterInside = book.getChapters().get(chapterIndexToLoad - 1);
            openBynNextBookChapterId(book, bookChapterInside, webView);
        }
    }

    /**
     * Fills a preload view from the cache, or fetches the chapter, and PreloadChapterListener
     * loads it when it arrives. Unlike the static open paths, it never starts an activity.
     */
    public void openBynNextBookChapterId(Book book, BookChapter bookChapter, final BookWebView webView) {
        if (book == null && bookChapter == null) {
            return;
        } else {
            // The cached string only decides whether to fetch; the view is filled from the fields
            // already on bookChapter through getChapterText.
            String content = BookDataMan.getBookDataMan().getCacheChapterContent(book.getId(), bookChapter);
            if (!TextUtils.isEmpty(content)) {
                webView.loadBookData(getChapterText(bookChapter));
            } else {
                BookDataMan.getBookDataMan().pullBookChapterByUrl(bookChapter.getChapter(),
                        new PreloadChapterListener(this, bookChapter, book, webView));
            }
        }
    }

    public void onLongPress(final MotionEvent e) {

    }

    public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
                            final float distanceX, final float distanceY) {
        return false;

    }

    public void onShowPress(final MotionEvent e) {

    }

    public boolean onSingleTapUp(final MotionEvent e) {

        return false;
    }



    /**
     * Shows a spinner on view when one is given, then replaces this reader with one at chapter;
     * both outcomes dismiss the spinner.
     */
    public void jumpToChapter(Book book, BookChapter chapter, View view) {
        final SpinningProgressView progressView = new SpinningProgressView(this);
        if (view != null) progressView.show(view);
        openByBookChapterIdWithClose(book, chapter, this, new WaitListener() {
            @Override
            public void success() {
                progressView.dismiss();
            }

            @Override
            public void fail() {
                progressView.dismiss();
            }
        });
    }

    public void selectBookItem(BookChapter chapter) {
    }

    public void refreshDrawerData() {
        selectBookItem(currentChapter);
    }

    public void toCatchwordTips() {
    }

    /**
     * Shows the title bar and hides it 1600 ms later unless a newer call moved lastFlipTime.
     * Example: calls at 0 and 1000 ms; the check at 1600 sees a span of 600 and keeps the bar, the
     * check at 2600 hides it.
     */
    private void showTitleBarTemporarily(){
        this.titleContainer.setVisibility(View.VISIBLE);
        this.lastFlipTime = System.currentTimeMillis();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                long span = System.currentTimeMillis() - lastFlipTime;
                if(span >= 1600){
                    titleContainer.setVisibility(View.GONE);
                }
            }
        }, 1600);
    }

    /**
     * Plays the speakUrl field rather than its parameter, and only when it starts with http; the
     * button runs the readdrawable animation until the completion handler restores readbtn.
     */
    public synchronized void playVoice(String s) {
        if (!TextUtils.isEmpty(this.speakUrl) && this.speakUrl.startsWith("http")) {
            readButton.setBackgroundResource(R.drawable.readdrawable);
            loadingAnimation = (AnimationDrawable) readButton.getBackground();
            loadingAnimation.start();

            AudioMgr.startPlayVoice(this.speakUrl, new AudioMgr.PlayCompletedHandler() {
                @Override
                public void handle(String filePath) {
                    readButton.setBackgroundResource(R.drawable.readbtn);
                    if(loadingAnimation != null){
                        loadingAnimation.stop();
                        loadingAnimation = null;
                    }
                }
            });
        }
    }

    /**
     * Undoes the EventBus registration made in onCreate.
     */
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onDestroy();
    }

    /**
     * Back while the title bar shows hides the bars instead of leaving; returning false there
     * skips the default back handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(titleContainer.getVisibility() == View.VISIBLE){
                this.toggleTitleBar();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * EventBus delivers picks from ReadBrowserApi.showTranslate here on the main thread. Within
     * 400 ms of a swipe the pick is treated as part of the gesture and the page's result is
     * hidden; otherwise the word is looked up and both bars are hidden.
     */
    public void onEventMainThread(final WordQuery query) {
        if(System.currentTimeMillis() - lastTouchTime < 400){
            this.activeWebView.loadUrl("javascript:window.catchWord.hideResult(); void 0");
        } else {
            query(query);
            this.titleContainer.setVisibility(View.GONE);
            this.bottomContainer.setVisibility(View.GONE);
        }
    }

    private void toggleTitleBar(){
        if(this.titleContainer.getVisibility() == View.GONE){
            this.showTitleBar();
        } else {
            hideBars();
        }
    }

    private void hideBars() {
        this.titleContainer.setVisibility(View.GONE);
        this.bottomContainer.setVisibility(View.GONE);
        this.pageSettingsView.setVisibility(View.GONE);
    }

    private void showTitleBar() {
        this.titleContainer.setVisibility(View.VISIBLE);
    }

    public void onEventMainThread(int id) {
    }

    public void onEventMainThread(EventCommand command) {
    }

    /**
     * Alternates results on each call, starting with the phrase because query sets isPhraseMode to
     * true.
     */
    public void toggleWordPhrase(WordQuery wordQuery, WordQuery phraseQuery) {
        if (isPhraseMode) {
            showPhraseQuery(phraseQuery);
        } else {
            showWordQuery(wordQuery);
        }

        isPhraseMode = !isPhraseMode;
    }

    /**
     * Fills the bar from the picked text itself, used when the lookup gives no usable word. Empty
     * fields leave the earlier text, and without a spelling the spell line and read button are
     * hidden.
     */
    public void showPhraseQuery(final WordQuery query) {
        if (query == null) return;

        if (!TextUtils.isEmpty(query.getMean())) {
            wordMeansView.setText(query.getMean());
        }

        if (!TextUtils.isEmpty(query.getWord())) {
            wordView.setText(query.getWord());
            wordView.setMovementMethod(ScrollingMovementMethod.getInstance());
            wordView.setFocusable(true);
        }

        if (!TextUtils.isEmpty(query.getSpell())) {
            wordSpellView.setText(query.getSpell());
            speakUrl = query.getSpeakResourceUrl();
        } else {
            wordSpellView.setVisibility(View.GONE);
            readButton.setVisibility(View.GONE);
        }

        favorWordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWordBarStatus(query.getWord(), query);
            }
        });

        favorWordButton.setVisibility(View.VISIBLE);
        refreshWordBarStatus(query.getWord());

        wordCatchBar.setVisibility(View.VISIBLE);

        bgPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a lookup result in the tips panel. A result for a word other than the last pick,
     * compared ignoring case, is dropped, which keeps a late reply for an earlier pick from
     * replacing a newer one.
     */
    public void showWordQuery(final WordQuery query) {
        if (query == null) return;

        if (lastQuery != null && lastQuery.getWord() != null && !lastQuery.getWord().equalsIgnoreCase(query.getWord()))
            return;

        catchQuery = query;

        if (!TextUtils.isEmpty(query.getMean())) {
            wordMeansView.setText(query.getMean());
            // The word text set here is replaced below whenever the result has a word.
            wordView.setText(query.getSpell() + " " + query.getMean());
        }

        if (!TextUtils.isEmpty(query.getWord())) {
            wordView.setText(query.getWord());
        }

        if (!TextUtils.isEmpty(query.toSpellStr())) {
            wordSpellView.setText(query.toSpellStr());

            wordSpellView.setVisibility(View.VISIBLE);
            readButton.setVisibility(View.VISIBLE);
        } else {
            wordSpellView.setVisibility(View.GONE);
            readButton.setVisibility(View.GONE);
        }

        // Places the bar under the touch point, or above it near the bottom of the screen.
        refreshDialogPosition();

        catchTipsPanel.setVisibility(View.VISIBLE);

        favorWordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWordBarStatus(query.getWord(), query);
            }
        });

        speakUrl = query.getSpeakResourceUrl();
        favorWordButton.setVisibility(View.VISIBLE);
        refreshWordBarStatus(query.getWord());
        readButton.setBackgroundResource(R.drawable.readbtn);
    }

    /**
     * Puts the bar in a waiting state, takes the touch position from the pick and starts the
     * lookup.
     */
    public void query(final WordQuery wordQuery) {
        lastQuery = wordQuery;

        posX = wordQuery.getX();
        posY = wordQuery.getY();

        bgPanel.setVisibility(View.VISIBLE);
        waitLabelView.setVisibility(View.GONE);

        waitLabelView.setText("正在查询，请等待...");
        queryUpImage.setVisibility(View.GONE);
        this.wordMeansView.setText("");
        phraseSwitchButton.setOnClickListener(null);
        phraseSwitchButton.setVisibility(View.GONE);
        isPhraseMode = true;
        waitLabelView.setVisibility(View.VISIBLE);

        queryWordFromSpeak(wordQuery);
    }

    /**
     * Looks the word up with its sentence through SpeakDataMan. A reply with a word, or with a
     * meaning when its stem is 1 or the picked text has at most 20 characters, is shown as a word;
     * anything else shows the picked text as a phrase. Example: a 30-character pick whose reply
     * has only a meaning and stem 0 is shown as a phrase. Failure posts 0 on the EventBus.
     */
    private void queryWordFromSpeak(final WordQuery query) {
        final String text = query.getWord();
        SpeakDataMan.getSpeakDataMan().queryNewWord(text, query.getSentence(), new HttpModuleHandleListener<WordQuery>() {
            @Override
            public void onFail(Object sender, String errString) {
                EventBus.getDefault().post(0);
            }

            @Override
            public void onComplete(Object sender, WordQuery wordQuery) {
                if (wordQuery != null && (!TextUtils.isEmpty(wordQuery.getWord()) || !TextUtils.isEmpty(wordQuery.getMean()) && (wordQuery.getStem() == 1 || text.length() <= 20))) {
                    showWordQuery(wordQuery);
                } else {
                    showPhraseQuery(query);
                }
            }
        });
    }

    /**
     * Waits for the next layout pass, removes its own listener so it runs once, and sets the top
     * margin to the touch y plus 45 dp, or minus 45 dp when that reaches the screen bottom.
     * Example: with 45 dp as 135 px, y 1800 on a 1920 px screen gives 1935, too low, so the margin
     * is 1665.
     */
    public void refreshDialogPosition() {
        this.wordCatchBar.setVisibility(View.VISIBLE);
        this.wordCatchBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                wordCatchBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                int screenHeight = wm.getDefaultDisplay().getHeight();
                int wordViewHeight = UIHelper.dip2px(BookBrowserActivity.this, 45);
                // posY holds the string set by query or the touch listener, truncated here to
                // whole pixels.
                int queryY = (int) Double.parseDouble(posY);
                int tmpY = queryY + wordViewHeight < screenHeight ? queryY + wordViewHeight : queryY - wordViewHeight;
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
                        wordCatchBar.getLayoutParams());

                margin.setMargins(0, tmpY, 0, 0);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
                wordCatchBar.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Shows the add icon when the word is not in the word book and the delete icon when it is.
     */
    public void refreshWordBarStatus(String key) {
        if (!WordBookSQLDataMan.getDbDataManager().isExistWordBook(key)) {
            favorWordButton.setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
        } else {
            favorWordButton.setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
        }
    }

    /**
     * Deletes the word if present; otherwise saves it with the query's meaning, spellings,
     * position and speak URL under this book's id. The icon is switched to match either way.
     */
    public void toggleWordBarStatus(String key, WordQuery query) {
        if (WordBookSQLDataMan.getDbDataManager().isExistWordBook(key)) {
            WordBookSQLDataMan.getDbDataManager().deleteWordBook(key);
            favorWordButton.setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
        } else {
            WordBook wordBook = new WordBook();
            wordBook.setWord(key);
            wordBook.setNewsId(book.getId());
            wordBook.setMeans(query.getMean());
            wordBook.setSpell(query.getSpell());
            wordBook.setX(query.getX());
            wordBook.setY(query.getY());
            wordBook.setSpellUS(query.getUsSpell());
            wordBook.setSpeakResourceUrl(query.getSpeakResourceUrl());
            WordBookSQLDataMan.getDbDataManager().saveWordbook(wordBook);
            ToastUtil.show("已添加到单词本");
            favorWordButton.setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
        }
    }

    /**
     * Hides the button for the current languageType and shows the others, but cnType and biType
     * only when the current chapter has that text. Example: languageType 1 with bilingual text
     * shows enType and biType.
     */
    private void updateLanguageButtons() {
        enTypeView.setVisibility(View.GONE);
        cnTypeView.setVisibility(View.GONE);
        biTypeView.setVisibility(View.GONE);

        if(languageType != 0) enTypeView.setVisibility(View.VISIBLE);
        if(languageType != 1) {
            if(!TextUtils.isEmpty(currentChapter.getChContent())){
                cnTypeView.setVisibility(View.VISIBLE);
            }
        }
        if(languageType != 2) {
            if(!TextUtils.isEmpty(currentChapter.getBiContent())){
                biTypeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Falls back to getContent when the chosen text is empty or the type is unknown. Example: type
     * 2 on a chapter without bilingual text returns getContent.
     */
    String getChapterText(BookChapter bookChapterInside) {
        if(languageType == 0) return bookChapterInside.getContent();
        if(languageType == 1 && !TextUtils.isEmpty(bookChapterInside.getChContent())) return bookChapterInside.getChContent();
        if(languageType == 2 && !TextUtils.isEmpty(bookChapterInside.getBiContent())) return bookChapterInside.getBiContent();
        return bookChapterInside.getContent();
    }

    /**
     * Event posted by ReadBrowserApi for a page action; the is methods compare type with fixed
     * strings, ignoring case only for bodyclick.
     */
    class EventCommand {
        public String type;
        public String name;

        public boolean isLevelLabel(){
            return "level".equals(type);
        }

        public boolean isCustomLabel(){
            return "custom".equals(type);
        }

        public boolean isTypeLabel(){
            return "type".equals(type);
        }

        public boolean isSource(){
            return "source".equals(type);
        }

        public boolean isBodyClick(){
            return "bodyclick".equalsIgnoreCase(type);
        }

        public boolean isTranslateLine() {
            return "translateline".equals(type);
        }

        public EventCommand(String type, String name){
            this.type = type;
            this.name = name;
        }
    }

    /**
     * Script calls these methods on a background thread; they only post EventBus events or read
     * lastTouchTime, and the onEventMainThread handlers do the view work.
     */
    @SuppressLint("JavascriptInterface")
    class ReadBrowserApi {
        public ReadBrowserApi() {
        }

        /**
         * The means argument becomes the sentence sent with the lookup; x and y place the word
         * bar.
         */
        @JavascriptInterface
        public void showTranslate(String word, String means, String x, String y) {
            speakUrl = null;
            WordQuery wordQuery = new WordQuery();
            wordQuery.setWord(word);
            wordQuery.setX(x);
            wordQuery.setY(y);
            wordQuery.setSentence(means);
            EventBus.getDefault().post(wordQuery);
        }

        /**
         * Lets the page skip word picking for 600 ms after a swipe.
         */
        @JavascriptInterface
        public boolean isCanCatchWord() {
            return System.currentTimeMillis() - lastTouchTime >= 600;
        }

        @JavascriptInterface
        public void bodyClick() {
            EventBus.getDefault().post(new EventCommand("bodyclick", "bodyclick"));
        }

        @JavascriptInterface
        public void openSourceUrl() {
            EventBus.getDefault().post(new EventCommand("source", "source"));
        }

        @JavascriptInterface
        public void openLabels(final String name, String type) {
            EventCommand command = new EventCommand(type, name);
            EventBus.getDefault().post(command);
        }

        @JavascriptInterface
        public void hideTranslate() {
            EventBus.getDefault().post(8);
        }
    }

    /**
     * Outcome callback for the static open paths; it may be called from network callbacks after
     * the open method has returned.
     */
    public interface WaitListener {
        public void success();

        public void fail();
    }

    public void putBrowserData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);
    }

    /**
     * createInstance has to run before the getInstance calls in onPause and onResume.
     */
    private void initCookieSync() {
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
    }

    /**
     * Stops the shared media player and cookie sync, and adds the time since the last resume to
     * readDuration.
     */
    protected void onPause() {
        super.onPause();

        SystemDataMan.getSystemDataMan().getMediaPlayer().stop();
        CookieSyncManager.getInstance().stopSync();
        this.accumulateReadTime();
    }

    /**
     * Example: resumed at 10,000 ms and paused at 70,000 ms adds 60,000 ms; moving
     * sessionStartTime forward keeps a second call from counting the same span again.
     */
    private void accumulateReadTime() {
        long cur = System.currentTimeMillis();
        long span = cur - sessionStartTime;
        sessionStartTime = cur;
        this.readDuration += span;
    }

    /**
     * Adds the book to the read list if BookDataMan does not have it yet, reports it through
     * TataDataMan on the first resume only with exceptions ignored, and opens a new reading
     * interval.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (book != null && !BookDataMan.getBookDataMan().isReadedBook(String.valueOf(book.getId()))) {
            BookDataMan.getBookDataMan().addReadedBook(String.valueOf(book.getId()), book);
            // Sets the shared flag whenever a book is newly added to the read list.
            SystemDataMan.isBookReadChange = true;
        }

        if (this.isFirstResume) {
            this.isFirstResume = false;
            try {
                TataDataMan.getDataMan().transferStat(String.valueOf(book.getId()), "book");
            } catch (Exception e) {

            }
        }

        sessionStartTime = System.currentTimeMillis();
        CookieSyncManager.getInstance().startSync();
    }

    /**
     * After the activity finishes, runs BookForwardHelper.finish and then the static
     * finishListener if one is set.
     */
    public void finish() {
        super.finish();

        BookForwardHelper.finish(this);

        if(finishListener != null){
            finishListener.finish(this);
        }
    }

    public static interface BookFinishListener {
        public void finish(Context context);
    }

    /**
     * Replaces any earlier listener; the field is static, so it stays set across reader instances.
     */
    public static void setFinishListener(BookFinishListener listener){
        finishListener = listener;
    }
}
