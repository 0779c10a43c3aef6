/*
 * Shows one reading article in a WebView and connects the page's scripts to native note,
 * translation and comment features. The static open methods fetch the full article through
 * ReadDataMan, put it in the "news" extra and start the activity. onCreate builds the page from
 * the article content plus injected font CSS, and once loading finishes it runs bundled script
 * assets that call back through the readBrowserApi bridge. Bridge methods run on a WebView
 * background thread, so each one posts an EventData, WordQuery or Integer on EventBus, and the
 * onEventMainThread handlers act on the UI thread. Lifecycle methods track reading time, comment
 * counts and cookie sync, and finish notifies a static listener.
 */
package com.tormevex.etool.read;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.etool.LinkRouter;
import com.tormevex.etool.R;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.comment.SuperCommentActivity;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.Md5Util;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.listen.WordLookupDialog;
import com.tormevex.etool.listen.WordQuery;
import com.tormevex.etool.login.UserConfig;
import com.tormevex.etool.note.Note;
import com.tormevex.etool.note.NoteDetailActivity;
import com.tormevex.etool.share.ShareDialog;

import de.greenrobot.event.EventBus;

import java.io.InputStream;

public class ReadBrowserActivity extends SuperCommentActivity {
    WebView mWebView;

    /**
     * Article being shown. It is read from the "news" extra in onCreate, and every later click,
     * bridge event and lifecycle callback uses its id or title, so it must be set before any of
     * them run.
     */
    ReadActicle news;

    ReadBrowserApi readBrowserApi;

    ImageView refreshDrawable;

    AnimationDrawable rocketAnimation;

    TextView commentBtn;

    View shareToTopicBtn;

    private View moreBtn;

    /**
     * Cleared on the first onResume so that transferStat runs only once per activity instance.
     */
    private boolean isFirst = true;

    /**
     * Returns quietly on a null id or context. The article is fetched asynchronously, and the
     * activity starts only in onComplete; a failed fetch just shows a toast.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it, while an Activity context
     * starts it for a result with the custom open animation.
     */
    public static void open(Long id, final Context context) {
        if(id == null || context == null) {
            return;
        }
        ReadDataMan.getReadDataMan().listArticle(id, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object request, String info) {
                ToastUtil.show("无法获取数据");
            }

            @Override
            public void onComplete(Object request, Object result) {
                Intent intent = new Intent(context, ReadBrowserActivity.class);
                ReadActicle acticle = (ReadActicle) result;
                intent.putExtra("id", String.valueOf(acticle.getTitle()));
                intent.putExtra("title", acticle.getTitle());
                intent.putExtra("news", acticle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(context instanceof Activity) {
                    Activity activity = (Activity) context;
                    activity.startActivityForResult(intent, 0);
                    activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
                } else {
                    context.startActivity(intent);
                }
                // Records the fetched article so that openLast can reopen it later.
                ReadDataMan.getReadDataMan().saveLastReadActicle((ReadActicle) result);
            }
        });
    }


    /**
     * Fetches the article again by its id rather than showing the passed object, so the screen
     * always gets the fetched content. Like the Long variant, it also saves the result as the last
     * read article.
     */
    public static void open(final ReadActicle acticle, final Activity activity) {
        if(acticle == null || activity == null) {
            return;
        }
        ReadDataMan.getReadDataMan().listArticle(acticle.getId(), new HttpModuleHandleListener() {
            @Override
            public void onFail(Object request, String info) {
                ToastUtil.show("无法获取数据");
            }

            @Override
            public void onComplete(Object request, Object result) {
                Intent intent = new Intent(activity, ReadBrowserActivity.class);
                // From here on the fetched result shadows the acticle parameter.
                ReadActicle acticle = (ReadActicle) result;
                intent.putExtra("id", String.valueOf(acticle.getTitle()));
                intent.putExtra("title", acticle.getTitle());
                intent.putExtra("news", acticle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, 0);
                activity.overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
                ReadDataMan.getReadDataMan().saveLastReadActicle((ReadActicle) result);
            }
        });
    }

    /**
     * Reopens the saved last article through open(ReadActicle, Activity), which fetches it again.
     * A toast is shown when nothing has been saved yet.
     */
    public static void openLast(Activity activity) {
        if(activity == null) {
            return;
        }
        ReadActicle acticle = ReadDataMan.getReadDataMan().getLastReadActicle();
        if(acticle == null) {
            ToastUtil.show("你还没有看过文章呢");
            return;
        }
        open(acticle, activity);
    }
    /**
     * Puts a head with a utf-8 meta tag, a fixed non-scaling viewport and the loadFont CSS in
     * front of the article body. The article's raw URL is the base, so relative links and images
     * in the body resolve against it.
     */
    public void loadData(String body){
        String content =
            "<head>\n"
                    + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n"
                    + "<meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0\"/>\n"
                    + "<style type='text/css'> \n"
                    + "<!--\n" + "\n" + loadFont()+"\n" + "-->\n"
                    +" </style>\n"
                    + "</head>\n"
                    +body;

        mWebView.loadDataWithBaseURL(news.getRawUrl(), content, "text/html", "utf-8",null);
    }

    public String loadFont() {
        StringBuilder font = new StringBuilder();
        font.append("body {").append("font-family:'palatino';").append("line-height:36px;").append("font-size:18px;").append("padding:12px;").append("}\n");
        font.append("@font-face {").append("font-family: 'palatino';").append("font-style: normal;").append("font-weight: normal;")
                .append("src: url('file:///android_asset/palatino.ttf') ;}\n");
        return font.toString();
    }

    @Override
    public void loginBack(View view) {
        finish();
    }

    /**
     * Reads scripts/read_catchword.js from the assets and runs it in the current page through a
     * javascript: URL. Any read or decode error becomes a short toast instead of an exception. The
     * later window.catchWord.hideResult calls rely on the page having run this script.
     */
    public void loadCatchWordJs(final WebView view){
        try {
            InputStream is = view.getContext().getAssets().open("scripts/read_catchword.js");

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String js = new String(buffer, "utf-8");
            //执行javascript语句
            view.loadUrl("javascript:"+js);
        } catch (Exception e) {
            Toast.makeText(view.getContext(), "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same read-and-execute pattern for the bundled library script. It is called only
     * from loadInitial.
     */
    public void loadBasic(final WebView view){
        try {
            InputStream is = view.getContext().getAssets().open("scripts/jquery-1.4.4.min.js");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String js = new String(buffer, "utf-8");
            //执行javascript语句
            view.loadUrl("javascript:"+js);
        } catch (Exception e) {
            Toast.makeText(view.getContext(), "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs loadBasic first, so the library script executes in the page before initial.js.
     */
    public void loadInitial(final WebView view){
        loadBasic(view);
        try {
            InputStream is = view.getContext().getAssets().open("scripts/initial.js");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String js = new String(buffer, "utf-8");
            //执行javascript语句
            view.loadUrl("javascript:"+js);
        } catch (Exception e) {
            Toast.makeText(view.getContext(), "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the result to OK at the start, so every way out of the screen reports OK to a
        // caller that used startActivityForResult.
        setResult(Activity.RESULT_OK);
        // The progress feature has to be requested before setContentView. If the request throws,
        // the error is ignored and the screen opens without a progress bar.
        try{
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        }catch(Exception e){

        }
        setContentView(R.layout.read_browser);

        View separator = findViewById(R.id.title_separator);
        // The title separator is shown only below Lollipop.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            separator.setVisibility(View.VISIBLE);
        }else{
            separator.setVisibility(View.GONE);
        }

        View commentNumIcon = findViewById(R.id.commentNumIcon);
        commentBtn = (TextView) findViewById(R.id.commentBtn);
        // The comment button and the count icon both open comments for this article with the
        // source "read".
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkRouter.openComment(ReadBrowserActivity.this,news.getId(), news.getTitle(), "read");
            }
        });

        commentNumIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkRouter.openComment(ReadBrowserActivity.this,news.getId(), news.getTitle(), "read");
            }
        });

        getIntent().getExtras();
        // Must be read before the title, favourite and loadData code below uses it.
        news = (ReadActicle) getIntent().getSerializableExtra("news");
        mWebView = (WebView) this.findViewById(R.id.webview);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        readBrowserApi = new ReadBrowserApi();
        // Exposes the bridge to page scripts as window.readBrowserApi. JavaScript is enabled next
        // so that the injected scripts can call it.
        mWebView.addJavascriptInterface(readBrowserApi ,"readBrowserApi");

        webSettings.setJavaScriptEnabled(true);
        // Registers this activity so the onEventMainThread handlers receive bridge events.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);


        shareToTopicBtn = findViewById(R.id.shareToTopicBtn);
        shareToTopicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a share dialog anchored to the button. It carries the title, the "read"
                // source, a link built from the article id and UserConfig.APP_NAME, the image URL
                // and the id.
                new ShareDialog(ReadBrowserActivity.this, news.getTitle(), "read",
                        "http://server.example/api/api.s?h=QueryReadContentHandler&id=" + news.getId()
                                + "&product=" + UserConfig.APP_NAME,
                        news.getImgUrl(), news.getId()).showShare(shareToTopicBtn, 0, 0, 0);
            }
        });

        refreshDrawable = (ImageView) findViewById(R.id.refreshDrawable);
        refreshDrawable.setBackgroundResource(R.drawable.refreshdrawable);
        // Spinner animation: it starts at the end of onCreate and stops, along with being hidden,
        // in onPageFinished.
        rocketAnimation = (AnimationDrawable) refreshDrawable.getBackground();

        TextView titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(news.getTitle());

        webSettings.setSupportZoom(false);

        webSettings.setBuiltInZoomControls(false);

        // Zoom and the wide viewport are off, so the page lays out at device width using the
        // viewport meta from loadData.
        webSettings.setUseWideViewPort(false);
        moreBtn = findViewById(R.id.moreBtn);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                System.out.println("shouldInterceptRequest:"+url);
                Boolean slaucher = url.endsWith("cj_all_picture.png");
                if(slaucher){
                    return null;
                }
                return null;

            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL. Every navigation without
                // view_escape_identify=1 is therefore ignored, and only URLs with that marker go
                // to the default handling.
                if(url != null && !url.contains("view_escape_identify=1")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view,url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Scripts are injected after each page load finishes: the library and initial.js
                // first, then the catch-word script.
                loadInitial(view);
                loadCatchWordJs(view);
                rocketAnimation.stop();
                refreshDrawable.setVisibility(View.GONE);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                ReadBrowserActivity.this.setTitle("Loading...");
                // Window progress runs from 0 to 10000, so WebView's 0–100 value is multiplied by
                // 100; for example, 45 becomes 4500. At 100 the title changes from "Loading..." to
                // the page URL.
                ReadBrowserActivity.this.setProgress(progress * 100);

                if(progress == 100) {
                    ReadBrowserActivity.this.setTitle(view.getUrl());
                }
            }

            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Returning false leaves console messages to the default handling.
                return false;
            }
        });
        final ImageView favorBtn = (ImageView) findViewById(R.id.favorBtn);


        favorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favourite toggle: each click checks the stored state, then either saves or
                // removes the article and swaps the icon to match.
                if(!ReadDataMan.getReadDataMan().containFavor(news)) {
                    ReadDataMan.getReadDataMan().saveFavorReadActicle(news);
                    favorBtn.setImageResource(R.drawable.listenfavored);
                } else {
                    ReadDataMan.getReadDataMan().removeFavor(news);
                    favorBtn.setImageResource(R.drawable.listenfavor);
                }
            }
        });

        // The icon starts out matching the stored favourite state.
        if(ReadDataMan.getReadDataMan().containFavor(news)) {
            favorBtn.setImageResource(R.drawable.listenfavored);
        } else {
            favorBtn.setImageResource(R.drawable.listenfavor);
        }

        commentBtn = (TextView) findViewById(R.id.commentBtn);
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkRouter.openComment(ReadBrowserActivity.this, news.getId(), news.getTitle(), "read");
            }
        });

       // Content loads only after the WebViewClient is set, so onPageFinished fires and injects
       // the scripts for this first page.
       loadData(news.getContent());
        webSettings.setAppCacheEnabled(true);
        enableCookies();

        rocketAnimation.start();
        initPubishView("read");
        // The publish view is set up for the "read" source and then hidden.
        publishView.setVisibility(View.GONE);

        saveHistoryRead();
        // Start mark for the time measured in onPause.
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * Posts to a Handler created on the UI thread during onCreate, so the history save and the
     * report with "1" run 100 ms later on that thread. Errors are swallowed so they never affect
     * the screen.
     */
    public void saveHistoryRead(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ReadDataMan.getReadDataMan().saveHistoryReadActicle(news);
                    ReadDataMan.getReadDataMan().report(String.valueOf(news.getId()), "1");
                } catch (Exception e) {
                }
            }
        }, 100);
    }
    /**
     * Asynchronously queries the comment count, casts the result to String and shows it as the
     * button text. A failed query leaves the old text. It runs on every onResume, so the count
     * updates after returning from the comment screen.
     */
    private void refreshCommentNum(){
        CommentDataMan.getCommentDataMan().queryCommentNum(news.getId(), "read", new HttpModuleHandleListener() {
            @Override
            public void onFail(Object request, String info) {
            }

            @Override
            public void onComplete(Object request, Object result) {
                String count = (String) result ;
                commentBtn.setText(count);
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * An empty string shows a toast. Otherwise newlines and tabs become spaces and the text is
     * trimmed, the same normalisation as the bridge's md5; for example, "a\tb\n" becomes "a b". A
     * Note targeting this article with type "read" is then opened.
     */
    public void showNote(String content) {
        if(TextUtils.isEmpty(content)){
            ToastUtil.show("该笔记不支持点评");
        }else{
            String textStr = content.replace("\n", " ");
            String text = textStr.replace("\t", " ").trim();
            Note note = new Note();
            note.setContent(text);
            note.setTargetId(String.valueOf(news.getId()));
            note.setTargetType("read");
            note.setTargetTitle(news.getTitle());
            NoteDetailActivity.open(note, this);
        }
    }

    /**
     * Strips one trailing comma, so "h1,h2," becomes "h1,h2", then queries the note comment stats.
     * Failures are ignored, and null or empty input makes no query.
     */
    public void showNoteInfo(String hashmd5){
        if(!TextUtils.isEmpty(hashmd5)){
            if(hashmd5.endsWith(",")){
                hashmd5 = hashmd5.substring(0, hashmd5.length()-1);
            }
            CommentDataMan.getCommentDataMan().queryNoteCommentStat(hashmd5, new HttpModuleHandleListener() {
                @Override
                public void onFail(Object request, String info) {

                }

                @Override
                public void onComplete(Object request, Object result) {
                    // The raw result goes straight into the addCommentStat call. The trailing
                    // "void 0" makes the expression return nothing, so loadUrl does not replace
                    // the page with its value.
                    mWebView.loadUrl("javascript:window.readerController.addCommentStat("+result+"); void 0");

                }
            });
        }
    }


    /**
     * Message posted from the bridge to the UI thread. The type codes are 0 for play (data md5), 1
     * for addLine (data id, data2 md5), 10 for showNote (data content, data2 hash) and 11 for
     * showNoteInfo (data hash).
     */
    class EventData {
        int type;
        String data;
        String data2;
    }

    /**
     * Called from finish with the closing activity.
     */
    public interface ReadFinishListener {
        public void finish(Context context);
    }

    /**
     * Its methods are called from page JavaScript on a WebView background thread. Apart from md5,
     * which returns a value directly, they touch no views and only post events for the UI-thread
     * handlers.
     */
    @SuppressLint("JavascriptInterface")
    class ReadBrowserApi {

        public ReadBrowserApi(){
        }
        @JavascriptInterface
        public void play(String str, String md5) {
            EventData eventData = new EventData();
            eventData.type = 0;
            eventData.data = md5;
            EventBus.getDefault().post(eventData);
        }


        @JavascriptInterface
        public void showNote(String content, String hashmd5) {
            EventData eventData = new EventData();
            eventData.type = 10;
            eventData.data = content;
            eventData.data2 = hashmd5;
            EventBus.getDefault().post(eventData);
        }

        @JavascriptInterface
        public void showNoteInfo(String hashmd5) {
            EventData eventData = new EventData();
            eventData.type = 11;
            eventData.data = hashmd5;
            EventBus.getDefault().post(eventData);
        }

        @JavascriptInterface
        public String md5(String content) {
            if(content == null) {
                return "";
            }

            String textStr = content.replace("\n", " ");
            String text = textStr.replace("\t", " ").trim();
            String md5 = Md5Util.md5(text);
            return md5.toLowerCase();
        }


        @JavascriptInterface
        public void addLine(String id, String md5) {
            EventData eventData = new EventData();
            eventData.type = 1;
            eventData.data = id;
            eventData.data2 = md5;
            EventBus.getDefault().post(eventData);
        }

        @JavascriptInterface
        public void showTranslate(String word, String k, String x, String y) {
            WordQuery wq = new WordQuery();
            wq.setWord(word);
            wq.setX(x);
            wq.setY(y);
            wq.setSentence(k);
            EventBus.getDefault().post(wq);
        }

        @JavascriptInterface
        public void hideTranslate() {
            // The autoboxed Integer 8 is handled by onEventMainThread(Integer), which tells the
            // page to hide its result.
            EventBus.getDefault().post(8);
        }
    }

    /**
     * Only the value 8 is handled; any other Integer is ignored.
     */
    public void onEventMainThread(Integer data){
        if (8==data){
            mWebView.loadUrl("javascript:window.catchWord.hideResult(); void 0");
        }
    }

    /**
     * Shows the dictionary dialog anchored to the WebView. When the dialog is dismissed, the page
     * is told to hide its catch-word result, so the page and the dialog close together.
     */
    private void showWordlookupDialog(WordQuery wordQuery){
        WordLookupDialog dialog = new WordLookupDialog(ReadBrowserActivity.this, wordQuery);
        dialog.showShare(mWebView,0, 0, 0);
        dialog.setDismissWindow(new  PopupWindow.OnDismissListener() {
            public void onDismiss() {
                mWebView.loadUrl("javascript:window.catchWord.hideResult(); void 0");
            }
        });
    }

    public void onEventMainThread(WordQuery wordQuery){
        // 获取单词字典
        showWordlookupDialog(wordQuery);
    }


    /**
     * Types 10 and 11 go to showNote and showNoteInfo, which now run on the UI thread.
     */
    public void onEventMainThread(EventData eventData){
        if(eventData.type == 10) {
            showNote(eventData.data);
        } else if(eventData.type == 11) {
            showNoteInfo(eventData.data);
        } else if (!TextUtils.isEmpty(eventData.data2)){
            String[] ids = eventData.data2.split(",");
            if(ids.length < 2) {

            }
        }
    }

    /**
     * createInstance has to run before getInstance is used. Sync is stopped in onPause and
     * restarted in onResume.
     */
    private void enableCookies() {
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
    }

    private long lastActiveTime = 0;
    @Override
    protected void onPause() {
        super.onPause();
        try{
            // Whole seconds since the last resume; for example, 95,400 ms gives 95. onResume
            // resets the mark, so each visible interval is stored on its own, and any error is
            // ignored.
            int lsac = (int) ((System.currentTimeMillis()-lastActiveTime)/1000);
            ReadDataMan.getReadDataMan().saveHistoryReadArticleStat(String.valueOf(news.getId()), lsac);
        }catch (Exception e){
        }

        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CookieSyncManager.getInstance().startSync();
        refreshCommentNum();
        if (isFirst){
            isFirst = false;
            try {
                // Sent only on the first resume of this instance, and errors are ignored.
                TataDataMan.getDataMan().transferStat(String.valueOf(news.getId()), "read");
            } catch (Exception e) {
            }
        }
        lastActiveTime = System.currentTimeMillis();
    }
    /**
     * Static, so it is shared by all instances and stays set until setFinishListener replaces it.
     */
    private static ReadFinishListener finishListener;

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish on every exit that goes through finish, including loginBack.
        if (finishListener!=null){
            finishListener.finish(this);
        }
    }

    @Override
    public String getTargetId() {
        return String.valueOf(news.getId());
    }

    @Override
    public String getSource() {
        return "read";
    }

    public static void setFinishListener(ReadFinishListener finishListener) {
        ReadBrowserActivity.finishListener = finishListener;
    }
}
