/*
 * Wraps the decoded chapter text in a whole HTML page. CSS columns as wide as the screen lay the
 * text out sideways, and an injected script measures the total width to report a page count. The
 * script calls back through the "bookPager" bridge, which moves to the main thread to store
 * totalPage and call onPagesReady. The same bridge is asked isCatchWordMode before each word
 * lookup. Subclasses can change catch mode and the ready hook, and they turn pages through
 * animateScroll. loadBookData resets the count, so getTotalPage is 1 until the new page reports.
 */
package com.tormevex.etool.book;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormevex.etool.book.data.SystemDataMan;
import com.tormevex.etool.util.TextCodec;

/**
 * WebView that shows one chapter cut into pages of the screen's width, side by side: page n is
 * shown by scrolling to n * screen width + 20 px. Once the page count is known the success
 * listener is told. A tap on a word (while words are caught) highlights it and calls
 * readBrowserApi.showTranslate(word, sentence, x, y) with screen pixels; any other tap calls
 * readBrowserApi.bodyClick(). window.catchWord.hideResult() removes the highlight.
 */
public class BookWebView extends WebView {

    /**
     * Called once per loaded chapter, after its page count has been stored.
     */
    public interface SuccessListener {
        void onSuccess();
    }

    /** Pixels between the screen edge and the text; pages are scrolled to with this offset. */
    private static final int MARGIN = 20;

    /**
     * Pages are scrollWidth / PAGE_W, rounded and at least 1; for example, 2160 / 360 gives 6. A
     * tap first clears any highlight and calls hideTranslate. Otherwise, in catch mode, the script
     * takes the run of letters, apostrophes and hyphens under the point and trims apostrophes and
     * hyphens from both ends. It accepts the word only if the tap is inside its box. The sentence
     * stretches to the nearest ., !, ? or their CJK forms. Coordinates are scaled by
     * devicePixelRatio to screen pixels. Without window.readBrowserApi, taps do nothing.
     */
    private static final String SCRIPT = ""
            + "(function(){"
            + "var hl=null;"
            + "function api(){return window.readBrowserApi;}"
            + "function layout(){var d=document.documentElement;"
            + "window.bookPager.onLayout(Math.max(1,Math.round(d.scrollWidth/PAGE_W)));}"
            + "function wordAt(x,y){if(!document.caretRangeFromPoint)return null;"
            + "var r=document.caretRangeFromPoint(x,y);if(!r||r.startContainer.nodeType!=3)return null;"
            + "var n=r.startContainer,t=n.data,i=r.startOffset,re=/[A-Za-z'\\-]/,s=i,e=i;"
            + "while(s>0&&re.test(t.charAt(s-1)))s--;while(e<t.length&&re.test(t.charAt(e)))e++;"
            + "while(s<e&&/['\\-]/.test(t.charAt(s)))s++;while(e>s&&/['\\-]/.test(t.charAt(e-1)))e--;"
            + "if(e<=s)return null;var w=document.createRange();w.setStart(n,s);w.setEnd(n,e);"
            + "var b=w.getBoundingClientRect();if(x<b.left||x>b.right||y<b.top||y>b.bottom)return null;"
            + "var a=s,z=e,end=/[.!?\\u3002\\uff01\\uff1f]/;while(a>0&&!end.test(t.charAt(a-1)))a--;"
            + "while(z<t.length&&!end.test(t.charAt(z)))z++;if(z<t.length)z++;"
            + "return {range:w,word:t.substring(s,e),sentence:t.substring(a,z).trim()};}"
            + "window.catchWord={hideResult:function(){if(!hl)return;var p=hl.parentNode;"
            + "if(p){p.replaceChild(document.createTextNode(hl.textContent),hl);p.normalize();}hl=null;}};"
            + "document.addEventListener('click',function(ev){var a=api();"
            + "if(hl){window.catchWord.hideResult();if(a)a.hideTranslate();return;}"
            + "var w=window.bookPager.isCatchMode()?wordAt(ev.clientX,ev.clientY):null;"
            + "if(w&&a&&a.isCanCatchWord()){hl=document.createElement('span');hl.className='catchword';"
            + "w.range.surroundContents(hl);var r=window.devicePixelRatio||1;"
            + "a.showTranslate(w.word,w.sentence,String(Math.round(ev.clientX*r)),String(Math.round(ev.clientY*r)));}"
            + "else if(a){a.bodyClick();}},false);"
            + "if(document.readyState=='complete'){layout();}else{window.addEventListener('load',layout,false);}"
            + "})();";

    protected Activity act;
    private SuccessListener successListener;
    /**
     * Starts at 1 and goes back to 1 on every load, so callers never see 0.
     */
    private int totalPage = 1;
    /**
     * JavaScript bridge calls arrive on a WebView background thread, so their results are posted
     * through this handler to reach the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept so that a new scroll can cancel the one still running.
     */
    private ValueAnimator scrollAnimator;

    public BookWebView(Context context) {
        super(context);
        init();
    }

    public BookWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        // The paging and word-catching script needs JavaScript. The encoding matches the "utf-8"
        // given to loadDataWithBaseURL.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        // A plain WebViewClient keeps any URL load inside this view instead of handing it to a
        // browser.
        setWebViewClient(new WebViewClient());
        // "bookPager" is the name the page script calls. Renaming either side stops page counts
        // and catch-mode checks from arriving.
        addJavascriptInterface(new PageApi(), "bookPager");
    }

    public void setAct(Activity act) {
        this.act = act;
    }

    public void setSuccessListener(SuccessListener successListener) {
        this.successListener = successListener;
    }

    /** The number of pages of the chapter shown; 1 until it is laid out. */
    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Shows a chapter's text, which is kept in TextCodec form like every chapter text (see
     * BookDataMan): once decoded, HTML is shown as it is and plain text as one paragraph per line.
     */
    public void loadBookData(String text) {
        totalPage = 1;
        // The text is decoded here, so callers pass the stored encoded form. buildPage reads the
        // view's height at this moment.
        loadDataWithBaseURL(null, buildPage(TextCodec.decode(text)), "text/html", "utf-8", null);
    }

    /** Scrolls to x, y over a short animation. */
    public void smoothScrollTo(int x, int y) {
        // Starts from the current horizontal scroll. A call made mid-animation cancels the running
        // one and carries on from wherever it had got to.
        animateScroll(getScrollX(), x, y);
    }

    /** Animates the horizontal scroll from fromX to toX, ending at y. */
    protected void animateScroll(int fromX, int toX, final int y) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        scrollAnimator = ValueAnimator.ofInt(fromX, toX);
        // Each move lasts 250 ms, and y stays the same on every frame.
        scrollAnimator.setDuration(250);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), y);
            }
        });
        scrollAnimator.start();
    }

    /** Whether a tap on a word looks it up; the old reader always catches words. */
    protected boolean isCatchWordMode() {
        return true;
    }

    /** Called on the main thread when the chapter has been cut into pages. */
    protected void onPagesReady() {
        // Without a listener the page count is still stored, but nobody is told.
        if (successListener != null) {
            successListener.onSuccess();
        }
    }

    private String buildPage(String text) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        // getHeight is 0 before the view is measured, so the full screen height stands in.
        int height = getHeight() > 0 ? getHeight() : dm.heightPixels;
        // CSS works in density-independent pixels, so screen pixels are divided by density. A 1080
        // px screen at density 3 gives a 360 px page and a margin of 20 / 3 ≈ 6.67.
        float pageWidth = DensityUtil.getScreenWidth(getContext()) / density;
        float pageHeight = height / density;
        // Content starts two margins in, and pages are viewed from one margin past each page
        // start. That leaves one margin of space on each side of the column.
        float m = MARGIN / density;
        boolean night = SystemDataMan.getSystemDataMan().getDayNight() != 0;
        // Only the first entry of getBookFontSizeStr is used, as the CSS font-size.
        String fontSize = SystemDataMan.getSystemDataMan().getBookFontSizeStr()[0];
        // A column is the page width minus both margins, and the gap is both margins. A column
        // plus its gap is therefore exactly one page: (360 − 13.33) + 13.33 = 360. This keeps page
        // n at n page widths.
        String columns = "column-width:" + (pageWidth - 2 * m) + "px;-webkit-column-width:" + (pageWidth - 2 * m) + "px;"
                + "column-gap:" + (2 * m) + "px;-webkit-column-gap:" + (2 * m) + "px;column-fill:auto;-webkit-column-fill:auto;";
        StringBuilder page = new StringBuilder();
        page.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">")
                .append("<style>html,body{margin:0;padding:0;background:transparent;}")
                .append("#content{position:absolute;left:").append(2 * m).append("px;top:").append(m).append("px;")
                .append("width:").append(pageWidth - 2 * m).append("px;height:").append(pageHeight - 2 * m).append("px;")
                .append(columns)
                .append("font-size:").append(fontSize).append(";line-height:1.8;word-wrap:break-word;")
                .append("color:").append(night ? "#8a8a8a" : "#333333").append(";}")
                .append("#content p{margin:0 0 0.8em 0;text-indent:2em;}")
                .append("#content img{max-width:100%;max-height:").append(pageHeight - 2 * m).append("px;}")
                .append(".catchword{background:").append(night ? "#5a4a2a" : "#ffe08a").append(";}")
                .append("</style></head><body><div id=\"content\">")
                .append(toHtml(text))
                .append("</div><script>var PAGE_W=").append(pageWidth).append(";")
                .append(SCRIPT)
                .append("</script></body></html>");
        return page.toString();
    }

    private static String toHtml(String text) {
        if (text == null) {
            return "";
        }
        // Any closing tag, <br or <p marks the text as HTML, which is then used unescaped.
        // Otherwise each non-blank line becomes a trimmed <p>, and blank lines are dropped. & is
        // escaped before < and > so that the & in &lt; is not escaped a second time.
        if (text.contains("</") || text.contains("<br") || text.contains("<p")) {
            return text;
        }
        StringBuilder html = new StringBuilder();
        for (String line : text.split("\r?\n")) {
            if (line.trim().length() > 0) {
                html.append("<p>").append(line.trim().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                        .append("</p>");
            }
        }
        return html.toString();
    }

    /** Bridge the page script uses, under the name "bookPager". */
    private class PageApi {

        @JavascriptInterface
        public void onLayout(final int pages) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Clamped to at least 1 again on the Java side, whatever number the page
                    // sends.
                    totalPage = Math.max(1, pages);
                    onPagesReady();
                }
            });
        }

        @JavascriptInterface
        public boolean isCatchMode() {
            // Asked on every tap, so a subclass's current state decides each lookup.
            return isCatchWordMode();
        }
    }
}
