/*
 * Displays one book page in a WebView. loadChapter strips the raw markup down to a few tags, adds
 * viewport, page CSS and font styles, loads it with the book's base URL and then installs
 * settings, clients and the "Android" script bridge. When a page finishes, PageWebViewClient asks
 * the page for its scroll width through the bridge, recolours the body for the current day/night
 * setting and, the first time per loadChapter, notifies the PageLoadListener and scrolls to the
 * anchor in the page path. A progress TextView sits over the page while it loads, and the scroll
 * helpers post runnables that rely on the Scroller that computeScroll advances.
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

public class NewLocalBookWebView extends WebView {
	Scroller scroller;
	private GestureDetector gestureDetector;
	private String currentUrl = "";
	private String basePath = "";
	/**
	 * Both set from script through setScrollWidthInterface once a page has loaded; they stay 0
	 * until then.
	 */
	private int scrollWidth = 0;
	private int totalPage = 0;
	private float anchorPosition = 0;
	/**
	 * Set only by setCompleteInterface, which the onPageFinished script calls last.
	 */
	private boolean pageReady = false;
	private int curWebViewPosition = 0;
	PageLoadListener pageLoadListener;
	TextView loadingView = null;
	/**
	 * The page path handed to loadChapter; the text after its last '#' is the element id scrolled
	 * to.
	 */
	private String anchorId = "";
	/**
	 * Reset by each loadChapter so the listener call and anchor scroll run once per loaded
	 * chapter, however often onPageFinished fires.
	 */
	private boolean loadFinished = false;
	boolean touching = false;
	private Handler handler = new Handler();
	private byte[] lock = new byte[1];
	NewLocalBookBrowserActivity act;

	public class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Values below 100 are shown as they are, and 100 is shown as "99%" until the
			// indicator is removed.
			super.onProgressChanged(view, newProgress);
			if (loadingView != null) {
				loadingView.setText(newProgress + "%");
				if (newProgress == 100) {
					loadingView.setText("99%");
				}
			}
		}

		@Override
		public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			super.onConsoleMessage(message, lineNumber, sourceID);
		}

	}

	public class PageWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each page start adds a new indicator, and onPageFinished removes the current one.
			createLoadingIndicator();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Measures the document width, reports it through the bridge, scrolls to the origin
			// and marks the page ready; it depends on the bridge registered as "Android" in
			// initWebSettings.
			NewLocalBookWebView.this
					.runJavascript(" var scrollWidth = document.documentElement.scrollWidth; Android.setScrollWidthInterface(scrollWidth); window.scrollTo(0,0); Android.setCompleteInterface();");
			removeView(loadingView);
			// 0 is the same day value the activity uses for MODE_DAY; each branch sets a
			// background and text colour pair for that mode.
			if (SystemDataMan.getSystemDataMan().getDayNight() == 0) {
				view.loadUrl("javascript:document.body.style.backgroundColor=\"#F0EBE5\"; void 0");
				view.loadUrl("javascript:document.body.style.color=\"#57422b\"; void 0");
			} else {
				view.loadUrl("javascript:document.body.style.backgroundColor=\"#2b2b2b\"; void 0");
				view.loadUrl("javascript:document.body.style.color=\"#8f969b\"; void 0");
			}
			view.loadUrl("javascript:document.body.style.padding=\"0px\"; void 0");
			if (!loadFinished) {
				if (pageLoadListener != null) {

					pageLoadListener.onPageLoaded();
				}
				scrollToAnchor(anchorId);
			}
			loadFinished = true;
		}

		@Override
		@Deprecated
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
			return super.shouldInterceptRequest(view, request);
		}

	}

	public interface PageLoadListener {
		public void onPageLoaded();

		public void onPageScrolled(int newPost);
	}

	public NewLocalBookWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public NewLocalBookWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NewLocalBookWebView(Context context) {
		super(context);
		init(context);
	}

	class ScriptBridge {
		final NewLocalBookWebView webView = NewLocalBookWebView.this;

		private ScriptBridge() {
		}

		/**
		 * Called from page script, which runs these methods off the UI thread.
		 */
		@JavascriptInterface
		public void setScrollWidthInterface(final int width) {
			scrollWidth = width;
			int screenWidth = DisplayUtil.getScreenWidthDp(act);
			// Rounds up so a partial last screen counts as a page: width 1080 with a 360 screen
			// width gives 3 pages, and 1081 gives 4.
			totalPage = (int) Math.ceil(width / (double) screenWidth);
			Log.d("localwebview", "-----------------" + totalPage + "=============" + width + "=======" + screenWidth);
		}

		@JavascriptInterface
		public void scrollToPage(final int position) {
			// Posts to the view instead of acting here, because view work must run on the UI
			// thread.
			post(new WebViewPageCallbackRunnable(this, position));
		}

		@JavascriptInterface
		public void setCompleteInterface() {
			pageReady = true;
			if (loadingView != null) {
				post(new WebViewRemoveRunnable(this));
			}
		}
	}

	public void setSuccessListener(PageLoadListener pageLoadListener) {
		this.pageLoadListener = pageLoadListener;
	}

	public void setAct(NewLocalBookBrowserActivity act) {
		this.act = act;
	}

	private void init(final Context context) {
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureListener());
		setOnLongClickListener(new WebViewLongClickListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The super call inside the log message is what lets the WebView handle the touch, so it
		// cannot be removed with the log.
		Log.d("touchevent", "touchevent" + super.onTouchEvent(ev));
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			touching = true;
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (touching) {
				touching = false;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (touching) {
				touching = false;
			}
		}
		return false;
	}

	public void runJavascript(String javascript) {
		super.loadUrl("javascript:" + javascript);

	}

	public int getTotalPage() {
		return totalPage;
	}

	public float getAnchorPostion() {
		return anchorPosition;
	}

	public boolean isPageReady() {
		return pageReady;
	}

	public void setCurWebViewPosition(int pos) {
		this.curWebViewPosition = pos;
	}

	/**
	 * Does nothing when the string has no '#'. For "ch1.html#sec2" it looks up id sec2 and passes
	 * its absolute left offset to scrollToPage; a missing element produces no call.
	 */
	private void scrollToAnchor(String anchor) {
		int position = anchor.lastIndexOf("#");
		if (position > -1) {
			// 转义后放入JS字符串，避免锚点内容被当作脚本执行
			final String anchorId = anchor.substring(position + 1).replace("\\", "\\\\").replace("\"", "\\\"");
			String anchorJs = "javascript:var e=document.getElementById(\"" + anchorId + "\");if(e)Android.scrollToPage(Math.round(e.getBoundingClientRect().left+window.pageXOffset));void 0";
			loadUrl(anchorJs);
		}
	}

	/**
	 * 移除script、style以及div/br/p以外的标签<br/>
	 * 移除回车换行符<br/>
	 * 
	 * @param origin
	 * @return
	 */
	public static String strip(String origin) {
		// Script and style blocks are cut case-insensitively up to their closing tag or the first
		// "/>". Every other tag is removed unless it starts with div, br, p or /p, so </div> goes
		// while </p> and <pre> stay. origin must not be null.
		return origin.replaceAll("(?i)(<SCRIPT)[\\s\\S]*?((</SCRIPT>)|(/>))", "")
				.replaceAll("(?i)(<STYLE)[\\s\\S]*?((</STYLE>)|(/>))", "")
				.replaceAll("(?i)(<script)[\\s\\S]*?((</script>)|(/>))", "")
				.replaceAll("(?i)(<style)[\\s\\S]*?((</style>)|(/>))", "").replaceAll("<(?!div|br|p|/p).*?>", "")
				.replaceAll("\\\\s*|\\t|\\r|\\n", "");
	}

	/**
	 * hash is the page path used as the anchor string. act must be set before this call, because
	 * screen sizes for the CSS are read through it.
	 */
	public void loadChapter(String chunk, String fileUrl, final String hash) {
		String chapter = strip(chunk);
		anchorId = hash;
		loadFinished = false;
		final String htmlTemplate = PageStyle.buildPageCss(DisplayUtil.getScreenWidthDp(act), DisplayUtil.getScreenHeightDp(act), 20, act);
		basePath = currentUrl.substring(0, currentUrl.lastIndexOf("/") + 1);
		try {
			String html = "";
			// The styles go just before </head> when present, else a head is built in front of
			// "<body", else the whole text is wrapped in a new head and body.
			int index = chapter.indexOf("</head>");
			if (index != -1) {
				html = chapter.substring(0, index)
						+ "\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0\"/>\n<style type='text/css'> \n<!--\n"
						+ htmlTemplate + "\n" + buildCssStyle() + "\n-->\n </style>\n" + chapter.substring(index, chapter.length());
			} else {
				int indexBodyStart = chapter.indexOf("<body");
				if (indexBodyStart != -1) {
					html = "<head>"
							+ chapter.substring(0, indexBodyStart)
							+ "\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0\"/>\n<style type='text/css'> \n<!--\n"
							+ htmlTemplate + "\n" + buildCssStyle() + "\n-->\n </style>\n"
							+ "</head>\n" + chapter.substring(indexBodyStart, chapter.length());
				} else {
					html = "<head>"
							+ "\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0\"/>\n<style type='text/css'> \n<!--\n"
							+ htmlTemplate + "\n" + buildCssStyle() + "\n-->\n </style>\n" + "</head>\n"
							+ "<body>" + chapter + "</body>";
				}
			}
			// The base URL resolves the page's relative links and images; any exception is printed
			// and swallowed, leaving the previous content shown.
			super.loadDataWithBaseURL(fileUrl, html, "text/html", "UTF-8", null);
			// Runs after every load call, so the bridge and clients are installed again each time
			// under the same names.
			initWebSettings();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String buildCssStyle() {
		// Only the first entry of each array is used, giving 20px text on 36px lines.
		String[] FONT_SIZES = new String[] { "20px", "20px", "20px", "20px" };
		String[] LINE_HEIGHT = new String[] { "36px", "34px", "32px", "30px" };
		String fontSize = "font-size:" + FONT_SIZES[0] + ";";
		String lineHeight = "line-height:" + LINE_HEIGHT[0] + ";";
		String fontStyle = "font-family:'Georgia';";
		String contentCss = "body {" + fontStyle + lineHeight + fontSize + "}\n" + "@font-face {"
				+ "font-family: 'Georgia';" + "font-style: normal;" + "font-weight: normal;"
				+ "src: url('file:///android_asset/fonts/Georgia.ttf') ;" + "}\n" + "";
		return contentCss;
	}

	private void initWebSettings() {
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		getSettings().setJavaScriptEnabled(true);
		this.addJavascriptInterface(new ScriptBridge(), "Android");
		this.setWebChromeClient(new ProgressChromeClient());
		this.setWebViewClient(new PageWebViewClient());
	}

	private void createLoadingIndicator() {
		loadingView = new TextView(act);
		float fontSize = 50;
		loadingView.setTextSize(fontSize);
		loadingView.setGravity(Gravity.CENTER);
		// Sized to the full screen in pixels so the percentage covers the whole page while
		// loading.
		addView(loadingView, new LinearLayout.LayoutParams(DisplayUtil.getScreenWidthPx(act), DisplayUtil.getScreenHeightPx(act)));
	}

	public void scrollByDelta(int x, int y) {
		// Distances are taken from the scroller's final position: a final X of 100 and x of 300
		// scroll by 200.
		smoothScrollBy(x - scroller.getFinalX(), y - scroller.getFinalY());
	}

	public void smoothScrollBy(int x, int y) {
		handler.post(new WebViewScrollRunnable(this, x, y));
	}

	public void scrollFromCurrent(int x, int y) {
		int scrollX = getScrollX();
		int scrollY = getScrollY();
		// Syncs the scroller's end point to the current scroll before the posted runnable uses it.
		scroller.setFinalX(scrollX);
		scroller.setFinalY(scrollY);
		handler.post(new WebViewFlingRunnable(this, x, x - scrollX, y - scrollY));
	}

	@Override
	public void computeScroll() {
		// While the scroller is still animating, moves to its current point and requests another
		// frame, so the animation continues until it ends.
		if (this.scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	class GestureListener implements GestureDetector.OnGestureListener {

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

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			int val = (int) ((distanceY - 0.5) / 2);
			smoothScrollBy(0, val);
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

}
