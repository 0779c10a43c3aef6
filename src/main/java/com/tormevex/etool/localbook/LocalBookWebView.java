/*
 * Renders one book chapter as HTML in a WebView and reports the page's width and anchor positions
 * back to Java. loadContent splices meta tags and CSS into the markup, loads it, and installs the
 * JavaScript bridge and the two clients. When the page finishes, PageClient measures the document,
 * injects helper scripts and applies day or night colours. On the first finish after each
 * loadContent it also notifies the LoadListener and jumps to the anchor. Page scripts call back
 * through JsBridge, which posts UI work to the view, while animated scrolling runs through the
 * shared Scroller that computeScroll advances on each frame.
 */
package com.tormevex.etool.localbook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.tormevex.etool.book.data.SystemDataMan;
import com.tormevex.etool.localbook.store.DisplayUtil;
import com.tormevex.etool.localbook.store.PageStyle;

import java.io.InputStream;

public class LocalBookWebView extends WebView {
    private String url = "";
    private String baseUrl = "";
    private int scrollWidth = 0;
    /**
     * Number of screen-width pages, set by JsBridge.setScrollWidth; it stays 0 until the page has
     * reported its scroll width.
     */
    private int totalPage = 0;
    private float anchorPosition = 0;
    /**
     * Set true when the page calls setComplete; nothing in this class sets it back to false.
     */
    private boolean loaded = false;
    private int curWebViewPosition = 0;

    TextView loadingText = null;
    Scroller scroller;

    private GestureDetector gestureDetector;
    /**
     * Anchor passed to loadContent; scrollToAnchor uses only the text after its last '#'.
     */
    private String anchorId = "";
    /**
     * Cleared by every loadContent, so the listener call and the anchor jump in onPageFinished run
     * once per loaded chapter and not on later page finishes.
     */
    private boolean firstLoadDone = false;
    LocalBookBrowserActivity activity;
    LoadListener successListener;
    /**
     * Created on the thread that builds the view, so runnables posted here run on that thread's
     * looper.
     */
    private Handler handler = new Handler();
    private byte[] lock = new byte[1];

    public LocalBookWebView(Context context) {
        super(context);
        init(context);
    }

    public LocalBookWebView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context);
    }

    public LocalBookWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureHandler());
    }

    public void setSuccessListener(LoadListener successListener) {
        this.successListener = successListener;
    }

    public void setAct(LocalBookBrowserActivity act) {
        this.activity = act;
    }

    /**
     * The javascript: scheme makes the WebView evaluate the text inside the current page instead
     * of navigating to it.
     */
    public void runScript(String script) {
        super.loadUrl("javascript:" + script);
    }

    public int getTotalPage() {
        return totalPage;
    }

    public float getAnchorPostion() {
        return anchorPosition;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setCurWebViewPosition(int curWebViewPosition) {
        this.curWebViewPosition = curWebViewPosition;
    }

    /**
     * Drops script and style blocks, matched case-insensitively and ending at the closing tag or
     * the first "/>". It then drops every other tag whose text after '<' does not begin with div,
     * br, p or /p, so opening div tags stay while closing ones are removed.
     */
    public static String stripTags(String htmlString) {
        htmlString = htmlString.replaceAll("(?i)(<SCRIPT)[\\s\\S]*?((</SCRIPT>)|(/>))", "");
        htmlString = htmlString.replaceAll("(?i)(<STYLE)[\\s\\S]*?((</STYLE>)|(/>))", "");
        htmlString = htmlString.replaceAll("<(?!div|br|p|/p).*?>", "");
        htmlString = htmlString.replaceAll("\\\\s*|\\t|\\r|\\n", "");
        return htmlString;
    }

    /**
     * Inserts the page CSS into html and loads it against the baseUrl argument so relative
     * resources resolve. The insertion point depends on the markup: just before an existing
     * </head>; otherwise a new head around everything before "<body"; otherwise a full head plus a
     * body wrapped around the whole fragment. activity must be set through setAct first, because
     * the CSS helpers read the screen size from it.
     */
    public void loadContent(String html, String baseUrl, String anchorId) {

        this.getVisibility();
        this.anchorId = anchorId;


        firstLoadDone = false;
        // PageStyle CSS is sized from the screen width and height in dp and is combined below with
        // buildCss, which supplies the body line height, background and font size.
        String css = PageStyle.buildPageCss(DisplayUtil.getScreenWidthDp(activity), DisplayUtil.getScreenHeightDp(activity), 20, activity);

        this.baseUrl = this.url.substring(0, this.url.lastIndexOf("/") + 1);


        try {

            // Inject the viewport meta and page style into the document head
            int headPos = html.indexOf("</head>");
            if (headPos != -1) {
                html = html.substring(0, headPos)
                        + "\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n" +
                        "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0\"/>\n"
                        + "<style type='text/css'> \n<!--\n" + css + "\n" + buildCss() + "\n-->\n </style>\n" + html.substring(headPos, html.length());
            } else {
                headPos = html.indexOf("<body");
                if (headPos != -1) {
                    html = "<head>" + html.substring(0, headPos)
                            + "\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n" +
                            "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0\"/>\n"
                            + "<style type='text/css'> \n<!--\n" + css + "\n" + buildCss() + "\n-->\n </style>\n</head>\n" + html.substring(headPos, html.length());
                } else {
                    html = "<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n" +
                            "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0\"/>\n" + "<style type='text/css'> \n<!--\n" + css + "\n" + buildCss() + "\n-->\n </style>\n</head>\n" + "<body>" + html + "</body>";
                }

            }
            // setupWebView runs right after, installing the Android bridge and the clients that
            // the page's callbacks and onPageFinished depend on.
            super.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
            setupWebView();
        } catch (Exception e) {
            // A failure while building or loading is only printed; no listener is told.
            e.printStackTrace();
        }

    }


    /**
     * Runs a script that looks up the element whose id is the text after the last '#'. If it
     * exists, its left edge plus the page's horizontal scroll offset, rounded, goes to
     * JsBridge.scrollToPosition. Backslashes are doubled and quotes escaped first so the id stays
     * inside the JS string literal. An anchor without '#' does nothing; "ch1.html#sec2" looks up
     * "sec2". The trailing void 0 keeps the script's result from replacing the document.
     */
    private void scrollToAnchor(String anchorId) {
        int pos = anchorId.lastIndexOf("#");
        if (pos > -1) {
            String anchor = anchorId.substring(pos + 1);
            loadUrl("javascript:var e=document.getElementById(\"" + anchor.replace("\\", "\\\\").replace("\"", "\\\"") + "\");if(e)Android.scrollToPosition(Math.round(e.getBoundingClientRect().left+window.pageXOffset));void 0");
        }
    }

    /**
     * Body CSS from user settings: the line height is fixed at 36px, and the background follows
     * the day/night mode (0 gives the light colour, any other value the dark one). The font size
     * is the first entry of getBookFontSizeStr, inserted as given, unit included.
     */
    public String buildCss() {
        String[] bgSize = SystemDataMan.getSystemDataMan().getBookFontSizeStr();
        String backDiv = "";
        if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
            backDiv = "background-color:#F0EBE5;";
        } else {
            backDiv = "background-color:#2b2b2b;";
        }
        String fontDiv = "font-size:" + bgSize[0] + ";";
        String css = "body {line-height:36px;" + backDiv + fontDiv + "}\n";
        return css;
    }

    /**
     * Evaluates two bundled asset scripts in the page, jQuery before initial.js. Each is read into
     * a buffer sized by available() and run through a javascript: URL. Each block swallows its own
     * exception, so a missing asset is skipped silently and the other still runs.
     */
    public void injectScripts(WebView view) {
        try {
            String j = "scripts/jquery-1.4.4.min.js";
            InputStream jquery = view.getContext().getAssets().open(j);
            byte[] js = new byte[jquery.available()];
            jquery.read(js);
            jquery.close();
            String jsString = new String(js, "utf-8");
            view.loadUrl("javascript:" + jsString);
        } catch (Exception e) {
        }

        try {
            InputStream jquery = view.getContext().getAssets().open("scripts/initial.js");
            byte[] js = new byte[jquery.available()];
            jquery.read(js);
            jquery.close();
            String jsString = new String(js, "utf-8");
            view.loadUrl("javascript:" + jsString);
        } catch (Exception e) {
        }
    }

    /**
     * Same read-and-evaluate pattern for bookbrowser.js; onPageFinished calls it after
     * injectScripts.
     */
    public void injectBookScript(WebView view) {
        try {
            InputStream jquery = view.getContext().getAssets().open("scripts/bookbrowser.js");
            byte[] js = new byte[jquery.available()];
            jquery.read(js);
            jquery.close();
            String jsString = new String(js, "utf-8");
            view.loadUrl("javascript:" + jsString);
        } catch (Exception e) {
        }

    }


    /**
     * Runs on every loadContent, so the bridge and both clients are installed again each time;
     * "Android" is the name page scripts use, as in Android.setScrollWidth.
     */
    private void setupWebView() {

        this.setHorizontalScrollBarEnabled(false); //滚动条是否显示
        this.setVerticalScrollBarEnabled(false); //同上
        this.getSettings().setJavaScriptEnabled(true);

        addJavascriptInterface(new JsBridge(), "Android");

        ChromeClient chromeClient = new ChromeClient();
        this.setWebChromeClient(chromeClient);

        PageClient pageClient = new PageClient();
        this.setWebViewClient(pageClient);

    }


    /**
     * Adds a new full-screen TextView as a child of this view; ChromeClient writes progress into
     * it, and it is removed once loading ends.
     */
    private void showLoadingText() {
        loadingText = new TextView(activity);
        loadingText.setTextSize(50);
        loadingText.setGravity(Gravity.CENTER);
        addView(loadingText, new LinearLayout.LayoutParams(DisplayUtil.getScreenWidthPx(activity), DisplayUtil.getScreenHeightPx(activity)));
    }

    // Exposed to page scripts under the name "Android"
    class JsBridge {
        final LocalBookWebView webView = LocalBookWebView.this;

        private JsBridge() {
        }

        /**
         * Turns document.documentElement.scrollWidth into a page count by dividing by the screen
         * width in dp and rounding up: 1000 over 360 is 2.78, so totalPage becomes 3, while
         * exactly 720 gives 2.
         */
        @JavascriptInterface
        public void setScrollWidth(int dw) {
            scrollWidth = dw;
            int pageWidth = DisplayUtil.getScreenWidthDp(activity);
            totalPage = (int) Math.ceil((double) dw / (double) pageWidth);

            Log.d("localwebview", "-----------------" + totalPage + "=============" + dw + "=======" + pageWidth);

        }

        /**
         * Bridge methods are called on a WebView background thread, so the scroll to offset dx is
         * posted to the view rather than done here.
         */
        @JavascriptInterface
        public void scrollToPosition(final int dx) {
            post(new NotifyIndexRunnable(this, dx));
        }

        /**
         * Marks the page loaded and, if a loading label exists, removes it through a posted
         * runnable.
         */
        @JavascriptInterface
        public void setComplete() {
            loaded = true;
            if (loadingText != null) {
                post(new RemoveViewRunnable(this));
            }
        }

    }

    public class ChromeClient extends WebChromeClient {

        /**
         * Mirrors load progress into the loading label but shows 99% at 100, so the label never
         * reads complete before it is removed.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (loadingText != null) {
                loadingText.setText(newProgress + "%");
                if (newProgress == 100) {
                    loadingText.setText("99%");
                }
            }
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

    }

    public class PageClient extends WebViewClient {

        /**
         * Every page start, including a reload, adds another loading label.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoadingText();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * The measuring script runs first so totalPage and loaded get set, then the helper scripts
         * are injected. Inline body styles then set background and text colour per mode and zero
         * the padding, and inline styles win over the injected stylesheet.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            runScript(" var scrollWidth = document.documentElement.scrollWidth; Android.setScrollWidth(scrollWidth); window.scrollTo(0,0); Android.setComplete();");

            injectScripts(view);
            injectBookScript(view);

            removeView(loadingText);
            if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
                view.loadUrl("javascript:document.body.style.backgroundColor=\"#F0EBE5\"; void 0");
                view.loadUrl("javascript:document.body.style.color=\"#57422b\"; void 0");

            } else {
                view.loadUrl("javascript:document.body.style.backgroundColor=\"#2b2b2b\"; void 0");
                view.loadUrl("javascript:document.body.style.color=\"#8f969b\"; void 0");
            }
            view.loadUrl("javascript:document.body.style.padding=\"0px\"; void 0");

            // Only the first finish after loadContent notifies and scrolls, because firstLoadDone
            // is set true below and is reset only by loadContent.
            if (!firstLoadDone && successListener != null) {
                successListener.onLoaded();
            }

            if (!firstLoadDone) {
                scrollToAnchor(anchorId);
            }
            firstLoadDone = true;

        }

        /**
         * Every non-null URL is claimed as handled, so links clicked in the chapter never navigate
         * the view away.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) return true;
            return false;
        }

        @Deprecated
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }
    }

    public void animateScroll(int offset, int xv, int yv) {

        animateScrollWithDuration(offset, xv, yv);
    }

    /**
     * Uses 500 ms unless the horizontal value exceeds the screen width plus 100 px, in which case
     * 0 makes it an immediate jump. On a 1080 px screen, xv 1200 is over 1180 and jumps, while 900
     * animates; offset and yv pass through unchanged.
     */
    public void animateScrollWithDuration(int offset, int xv, int yv) {
        int width = DisplayUtil.getScreenWidthPx(this.getContext());
        int duration = 500;
        if (Math.abs(xv) > width + 100) duration = 0;
        handler.post(new ScrollStartRunnable(this, offset, xv, yv, duration));
    }

    /**
     * Turns an absolute target into a step from where the scroller last ended: a final X of 720
     * and a target of 1440 give a dx of 720.
     */
    public void scrollByOffset(int dx, int dy) {
        scrollByDelta(dx - scroller.getFinalX(), dy - scroller.getFinalY());
    }

    /**
     * Applies the same 500 ms-or-0 rule as animateScrollWithDuration to dx.
     */
    public void scrollByDelta(int dx, int dy) {
        int width = DisplayUtil.getScreenWidthPx(this.getContext());
        int duration = 500;
        if (Math.abs(dx) > width + 100) duration = 0;
        handler.post(new ScrollByRunnable(this, dx, dy, duration));
    }


    /**
     * Pins the scroller's final position to the current scroll, then posts a run from startX with
     * the distances startX minus current X and startY minus current Y.
     */
    public void startAnimatedScroll(int startX, int startY) {
        int finalX = getScrollX();
        int finalY = getScrollY();

        scroller.setFinalX(finalX);
        scroller.setFinalY(finalY);
        handler.post(new FixedScrollRunnable(this, startX, startX - finalX, startY - finalY));
    }

    /**
     * While the Scroller animation runs, each frame applies its current position and invalidates,
     * which calls this method again until computeScrollOffset returns false.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    class GestureHandler implements GestureDetector.OnGestureListener {

        /**
         * Returning true claims the gesture so that later move events reach onScroll.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        /**
         * Scrolls vertically by (distanceY minus 0.5) halved, truncated toward zero: 10 gives 4
         * and -10 gives -5. Returning false leaves the event unconsumed.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrollByDelta(0, (int) ((distanceY - 0.5) / 2.0));
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            return false;
        }

    }

    /**
     * onLoaded is called from onPageFinished once per loadContent.
     */
    public interface LoadListener {
        public void onLoaded();

        public void onPageCount(int count);
    }


}
