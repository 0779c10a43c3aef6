/*
 * Plays an audio article while showing its text in a WebView and highlighting the line being
 * spoken. _open fetches the full article and starts this screen with it under the "la" extra.
 * onCreate wires the views, and the first onResume loads the page through putListenData and starts
 * ListenMgr. Each finished page load injects the asset scripts, which call back through
 * ReadBrowserApi; those calls are posted on EventBus as EventData and handled on the main thread.
 * A one-second Timer drives onEventMainThread(String), which maps the play position to a line id
 * through lineStartTimes and updates the seek bar, time label and highlight.
 */
package com.tormevex.etool.listen;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.AppContextHolder;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.common.DeviceInfo;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.BackgroundRunner;
import com.tormevex.etool.util.Md5Util;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.util.TextCodec;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.login.UserConfig;
import com.tormevex.etool.note.Note;
import com.tormevex.etool.note.NoteDetailActivity;
import com.tormevex.etool.radio.RadioMgr;
import com.tormevex.etool.readfollow.FollowReadDetailActivity;
import com.tormevex.etool.share.ShareDialog;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.wordbook.WordBookDataMan;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListenerPowerBrowser extends EToolActivity {
    /**
     * The article being played, taken from the "la" extra and replaced by changeListen. Most
     * handlers dereference it without a check, so the screen relies on that extra being present.
     */
    ListenActicle news;

    WebView mWebView;
    ImageView playBtn;
    ImageView refreshDrawable;
    ImageView playImage;
    private ImageView pauseImage;
    private TextView playTitle;
    AnimationDrawable rocketAnimation;
    Animation operatingAnim;
    View rotataBarPanel;
    private ImageView bgImg;

    private View playNextBtn;
    private View playPrevBtn;
    private View playContainer;

    private TextView titleText;
    private TextView leftTime;
    private SeekBar playSeekBar;

    public static boolean isLocal = false;

    /**
     * Set as the last step of onCreate and cleared in onDestroy; _open uses it to close this
     * screen when the requested audio is not ready yet.
     */
    public static ListenerPowerBrowser instance = null;

    private Timer timer;
    private ReadBrowserApi readBrowserApi;

    /**
     * Start second of each text line, appended in the order the page script reports them through
     * addLine. It is index-aligned with lineStartTimesIds, and getPlayLine assumes the values
     * ascend. Both lists are cleared in changeListen before a new page reports its lines.
     */
    private List<Integer> lineStartTimes = new ArrayList<Integer>();

    private List<String> lineStartTimesIds = new ArrayList<String>();

    /**
     * Only model % 3 is used: 0, 1 and 2 each select an icon and the value saved through
     * savePlayModel.
     */
    private int model = 1;

    private View mBtn;

    public static void open(ListenActicle news, Context context) {
        _open(news, context);
    }

    /**
     * Fetches the article by id asynchronously; non-OK statuses are ignored. An id of 0 means the
     * audio is still being built: the user gets a toast, and if the caller is this screen it
     * closes itself. For an id above 0, the current player is released before the new screen
     * starts its own playback, the last-listen record is saved off the main thread, and a calling
     * DownloadListenActivity is closed.
     */
    public static void _open(final ListenActicle news, final Context context) {
        if (news == null || context == null) {
            return;
        }
        isLocal = false;
        ListenDataMan.getListenDataMan().listArticle(news.getId(), new OnDataProgressStatus() {
            @Override
            public void progress(int status, Object data) {
                if (status == OnDataProgressStatus.STATUS_OK) {
                    ListenActicle acticle = (ListenActicle) data;
                    if (acticle.getId() == 0) {
                        ToastUtil.show("音频正在生成，请稍后再试。");
                        if (context instanceof ListenerPowerBrowser) {
                            ((ListenerPowerBrowser) context).dismissLoadingView();
                            ListenerPowerBrowser.instance.finish();
                        }
                        return;
                    }
                    if(acticle!=null&&acticle.getId()>0)
                    {
                        ListenMgr.release();
                        BackgroundRunner.ins().enqueue(new SaveLastListenTask(data, news));

                        if(context instanceof DownloadListenActivity)
                        {
                            ((DownloadListenActivity)context).finish();
                        }

                        Intent intent = new Intent(context, ListenerPowerBrowser.class);
                        intent.putExtra("la", (ListenActicle) data);
                        context.startActivity(intent);
                    }
                    else
                    {
                        ToastUtil.show("文章正在更新中");
                    }
                }
            }
        });
    }

    /**
     * Does nothing before progressDialog is created in onCreate, and does not change the message
     * of a dialog that is already showing.
     */
    private void showLoadingView(String message) {
        if(progressDialog!=null&&!progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    final void dismissLoadingView() {
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Layout for articles without usable text: a fixed background bitmap and the rotating cover
     * panel take the place of playContainer.
     */
    public void enableNoContentPlay() {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.testbig);
        bgImg.setImageBitmap(bitmap);
        rotataBarPanel.setVisibility(View.VISIBLE);
        if (news != null && !TextUtils.isEmpty(news.getImgUrl())) {
            ImageLoader2.load(playImage, news.getImgUrl(), DensityUtil.dip2px(this, 120));
        }
        playContainer.setVisibility(View.GONE);
        playAnimate();

        playTitle.setText("正在播放:" + news.getTitle());
    }

    /**
     * Reverses enableNoContentPlay for articles that have text, stopping the cover rotation and
     * showing playContainer again.
     */
    public void clearNoContentPlay() {
        bgImg.setVisibility(View.GONE);
        rotataBarPanel.setVisibility(View.GONE);
        if (news != null && !TextUtils.isEmpty(news.getImgUrl())) {
            ImageLoader2.load(playImage, news.getImgUrl(), DensityUtil.dip2px(this, 120));
        }

        if (operatingAnim != null) {
            playImage.clearAnimation();
        }
        playContainer.setVisibility(View.VISIBLE);
    }

    public void playAnimate() {
        if (operatingAnim != null) {
            playImage.clearAnimation();
            // Clearing first restarts the rotation from its start rather than stacking a second
            // animation.
            playImage.startAnimation(operatingAnim);
            rotataBarPanel.setVisibility(View.VISIBLE);
        } else if (operatingAnim != null) {
            playImage.clearAnimation();
        }
    }

    private void checkPlayModel() {
        // Content that is empty or shorter than 50 characters counts as having no text. A
        // 49-character body therefore gets the cover layout, while a 50-character body gets the
        // text layout. onPageFinished uses the same test.
        if (TextUtils.isEmpty(news.getContent()) || news.getContent().length() < 50) {
            enableNoContentPlay();
        } else {
            clearNoContentPlay();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting the result up front means the caller receives RESULT_OK however this screen is
        // closed.
        this.setResult(RESULT_OK);
        try {
            // requestFeature must run before setContentView. A failure here is swallowed so the
            // screen still opens without the progress feature.
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        } catch (Exception e) {

        }

        setContentView(R.layout.listenerpowerbrowser);

        bgImg = (ImageView) findViewById(R.id.bgImg);

        rotataBarPanel = findViewById(R.id.rotataBarPanel);
        playImage = (ImageView) findViewById(R.id.playImage);
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.play_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        news = (ListenActicle) getIntent().getSerializableExtra("la");

        playContainer = findViewById(R.id.playContainer);
        titleText = (TextView) findViewById(R.id.titleText);
        playTitle = (TextView) findViewById(R.id.playTitle);

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);
        WebSettings settings = mWebView.getSettings();

        readBrowserApi = new ReadBrowserApi();
        settings.setJavaScriptEnabled(true);
        // Injected scripts reach ReadBrowserApi through the name "readBrowserApi", so the name
        // must match what the scripts call.
        mWebView.addJavascriptInterface(readBrowserApi, "readBrowserApi");
        // Registered before the timer starts posting and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = mWebView.getHitTestResult();
                // Consuming long presses on images suppresses the WebView's default image
                // handling; any other long press returns false and is handled normally.
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE) {
                    return true;
                }

                return false;
            }
        });
        refreshDrawable = (ImageView) findViewById(R.id.refreshDrawable);
        refreshDrawable.setBackgroundResource(R.drawable.refreshdrawable);
        rocketAnimation = (AnimationDrawable) refreshDrawable.getBackground();

        playBtn = (ImageView) findViewById(R.id.playBtn);

        playNextBtn = findViewById(R.id.playNextBtn);
        playPrevBtn = findViewById(R.id.playPrevBtn);
        leftTime = (TextView) findViewById(R.id.leftTime);

        settings.setSupportZoom(false);

        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);

        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, including each loadDataWithBaseURL in putListenData.
                // The scripts are injected first because selectLine and the Chinese show/hide rely
                // on them and on jQuery.
                loadInitial(view);
                if (TextUtils.isEmpty(news.getContent()) || news.getContent().length() < 50) {

                } else {

                    // Re-selects the last highlighted line so the highlight survives a reload.
                    if (!TextUtils.isEmpty(lastLineId))
                        mWebView.loadUrl("javascript:window.playController.selectLine('" + lastLineId + "');");
                }

                enableCookies();
                // Show/hide only affects the page that is loaded now, so the stored switch is
                // re-applied to each new page.
                refreshChineseSwitch();
                mWebView.clearCache(true);
                super.onPageFinished(view, url);
            }
        });

        checkPlayModel();
        playSeekBar = (SeekBar) findViewById(R.id.playSeekBar);
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The timer handler also calls setProgress, which fires this callback with
                // fromUser false. Only user drags seek, which avoids a seek loop. The bar runs
                // from 0 to 400, so 200 means halfway.
                if (fromUser) {
                    ListenMgr.playToProgress(progress, 400);
                }
            }
        });

        mWebView.getSettings().setAppCacheEnabled(true);

        enableCookies();
        rocketAnimation.start();

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ListenMgr.isPlaying()) {
                    pausePlay();
                } else {
                    startPlay();
                }
            }
        });

        playPrevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPlayPre and getPlayNext return the neighbour of the current article, or null
                // at either end of the list.
                ListenActicle newsPrev = ListenDataMan.getListenDataMan().getPlayPre(news);
                if (newsPrev != null) {
                    changeListen(newsPrev);
                } else {
                    ToastUtil.show("没有上一文章");
                }
            }
        });

        playNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenActicle newsNext = ListenDataMan.getListenDataMan().getPlayNext(news);
                if (newsNext != null) {
                    changeListen(newsNext);
                } else {
                    ToastUtil.show("没有下一篇文章");
                }
            }
        });

        ImageView list = ((ImageView) this.findViewById(R.id.listBtn));
        list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreList();
            }
        });
        final ImageView pm = (ImageView) this.findViewById(R.id.playModelBtn);
        pm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter grows without reset and only its remainder matters. For example, a
                // saved mode of 2 becomes 3 on a click, and 3 % 3 = 0 selects the first mode.
                model++;
                switch (model % 3) {
                    case 0:
                        pm.setImageResource(R.drawable.play_single_circle_black);
                        ListenDataMan.getListenDataMan().savePlayModel(0);
                        break;
                    case 1:
                        pm.setImageResource(R.drawable.liebiao_xunhuan_black);
                        ListenDataMan.getListenDataMan().savePlayModel(1);
                        break;
                    case 2:
                        pm.setImageResource(R.drawable.suiji_black);
                        ListenDataMan.getListenDataMan().savePlayModel(2);
                        break;
                }
            }
        });
        // Restores the saved mode. A value outside 0..2 leaves the layout's default icon in place.
        int savePlayModel = ListenDataMan.getListenDataMan().getPlayModel();
        model = savePlayModel;

        if (savePlayModel == 0) {
            pm.setImageResource(R.drawable.play_single_circle_black);
        } else if (1 == savePlayModel) {
            pm.setImageResource(R.drawable.liebiao_xunhuan_black);
        } else if (2 == savePlayModel) {
            pm.setImageResource(R.drawable.suiji_black);
        }
        // Created here, so showLoadingView calls made before this line show nothing; the first
        // visible loading dialog is the one shown later in onCreate.
        progressDialog = new ProgressDialog(this);
        mBtn = findViewById(R.id.mBtn);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (news == null) {
                    ToastUtil.show("资源正在获取中，静候片刻");
                    return;
                }

                // A menu id of 0 or less means the article has no menu yet.
                if (news.getMenuId() <= 0) {
                    ToastUtil.show("音频资源正在生成中");
                    return;
                }

                showListenMenuDialog();
            }
        });
        findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog();
            }
        });
        if (!TextUtils.isEmpty(news.getTitle())) {
            titleText.setText(news.getTitle());
        }

        try {
            final View one = findViewById(R.id.title_separator);
            final View two = findViewById(R.id.title_separator2);
            // Separators are hidden on API 21 and above and shown on older versions.
            if (Build.VERSION.SDK_INT >= 21) {
                one.setVisibility(View.GONE);
                two.setVisibility(View.GONE);
            } else {
                one.setVisibility(View.VISIBLE);
                two.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
        refreshScreenLight();
        showLoadingView("正在加载,请稍等");
        // The Timer thread must not touch views, so it only posts an event; it is cancelled in
        // onDestroy.
        timer = new Timer();
        // Ticks once a second; handled by onEventMainThread(String) to refresh the playback UI
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post("updatePresentation");
            }
        }, 0, 1000);
        RadioMgr.release();
        instance = this;
    }

    /**
     * Static, so it is shared by every instance and stays set until it is replaced. finish()
     * invokes it after super.finish().
     */
    private static ListenFinishListener finishListener;

    public static interface FinishListener {
        public void finish(Context context);
    }

    public static interface ListenFinishListener {
        public void finish(Context context);
    }

    public static void setFinishListener(ListenFinishListener finishListener) {
        ListenerPowerBrowser.finishListener = finishListener;
    }

    @Override
    public void finish() {
        super.finish();
        if (finishListener != null) {
            finishListener.finish(this);
        }
    }

    /**
     * Builds a share URL from the article id, product, device IMEI, Android id and title. For a
     * logged-in user it also adds the open id, login type and the MD5 of "<id>-audio-<openId>";
     * for example, id 42 with open id u1 hashes "42-audio-u1". In that branch '&' in the title
     * becomes a space so it does not split the query string.
     */
    final void shareDialog() {
        String title = news.getTitle();
        String shareUrl = "";

        DeviceInfo device = DeviceInfo.getInstance(AppContextHolder.getContext());

        final String imei = device.getImei();
        final String aId = device.getAndroidId();

        User user = UserDataMan.getUserDataMan().getUser();
        if (user == null) {
            shareUrl = "http://listen.example/listenshare.html?id=" + news.getId() + "&type=listen&product=" + UserConfig.product + "&imei=" + imei + "&aId=" + aId + "&title=" + title;
        } else {
            try {
                title = title.replace("&", " ");
            } catch (Exception e) {

            }
            String digest = Md5Util.md5(news.getId() + "-audio-" + user.getOpenId());
            shareUrl = "http://listen.example/listenshare.html?id=" + news.getId() + "&type=listen&product=" + UserConfig.product + "&imei=" + imei + "&aId=" + aId +
                    "&uId=" + user.getOpenId() + "&lType=" + user.getLoginType() + "&digest=" + digest + "&title=" + title;
        }

        String url = news.getImgUrl();
        ShareDialog shareDialog = new ShareDialog(this, title, "listen", shareUrl, url, news.getId(), news.getTypeName());
        shareDialog.showShare(mWebView, 0, 0, 0);
    }

    public void showListenMenuDialog() {
        ListenMenuDialog dialog = new ListenMenuDialog(this, news.getMenuId(), news.getMenuName(), news);
        dialog.setItemClickListener(new ListenMenuDialog.MenuItemClickListener() {
            @Override
            public void itemClick(String itemTag, int id) {
                // Theme ids are accepted only inside ListenDataMan.ThemeNames. On success the
                // first article of the theme is played through changeListen, whose callback
                // dismisses the loading dialog.
                if (id >= 0 && id < ListenDataMan.ThemeNames.length) {
                    showLoadingView("加载中");
                    ListenDataMan.getListenDataMan().getThemeListen(id,
                            new OnDataProgressStatus() {
                                @Override
                                public void progress(int status, Object date) {
                                    if (status == OnDataProgressStatus.STATUS_OK) {
                                        ListenMenu listenMenu = (ListenMenu) date;
                                        if (listenMenu != null && listenMenu.getListenActicles().size() > 0) {
                                            changeListen(listenMenu.getListenActicles().get(0));
                                        }
                                    }
                                }
                            });
                }
            }
        });
        dialog.showShare(mWebView, 0, 0, 0);
    }


    private void showWordlookupDialog(WordQuery wordQuery) {
        com.tormevex.etool.listen.WordLookupDialog dialog1 = new com.tormevex.etool.listen.WordLookupDialog(this, wordQuery);
        dialog1.showShare(mWebView, 0, 0, 0);
    }

    private ProgressDialog progressDialog = null;

    /**
     * count is filled asynchronously by refreshCommentNum and stays empty until that load
     * succeeds.
     */
    public void showMoreList() {
        ListenSettingDialog listenSettingDialog = new ListenSettingDialog(this, news);
        listenSettingDialog.setListener(new ListenSettingDialog.Listener() {
            @Override
            public void comment() {
                if (news == null) {
                    ToastUtil.show("正在获取中，请等待一下");
                    return;
                }
                if (TextUtils.isEmpty(news.getMp3path())) {
                    ToastUtil.show("音频正在生成，该音频不支持点评");
                    return;
                }
                // When isCow returns an id, comments go to the linked news item. The cached News
                // object is used if present; otherwise the comments screen is opened by id. An
                // empty id means the comments target this audio itself.
                String cowId = ListenMgr.isCow(news);
                if (TextUtils.isEmpty(cowId)) {
                    SimpleComment.open(ListenerPowerBrowser.this, news.getTypeName(), news.getId(), "audio", news.getTitle(), count);
                } else {
                    News news1 = TataDataMan.getDataMan().getNewsById(cowId);
                    if (news1 == null) {
                        ShowCommentActivity.open(cowId, "audio", ListenerPowerBrowser.this, news.getTypeName());
                    } else {
                        SameComment.open(ListenerPowerBrowser.this, news.getTypeName(), news1, count + "");
                    }
                }
            }

            @Override
            public void share() {
                shareDialog();
            }

            @Override
            public void favListon() {
                if (news == null) {
                    ToastUtil.show("获取资源失败");
                    return;
                }
                if (news.getFavCounts() == 0) {
                    ToastUtil.show("已点赞");
                }
                // The local favourite count is raised right after the request is sent, without
                // waiting for its result.
                ListenDataMan.getListenDataMan().favListenNews(news.getId());
                news.setFavCounts(news.getFavCounts() + 1);
            }

            @Override
            public void showMenu() {
                showListenMenuDialog();
            }

            @Override
            public void backgroundMode() {
                News news1 = TataDataMan.getDataMan().getNewsById("31");

                if (news1 == null) {
                    ShowCommentActivity.open("31", "news", ListenerPowerBrowser.this, "通知");
                } else {
                    SameComment.open(ListenerPowerBrowser.this, "通知", news1, "");
                }
            }

            @Override
            public void timingStop() {
                // The stored timing stop is in milliseconds and the picker works in minutes. For
                // example, 1,800,000 ms is shown as 30, and picking 30 stores 30 * 60 * 1000
                // again.
                com.tormevex.etool.timer.TimerPicker tpc = new com.tormevex.etool.timer.TimerPicker(ListenerPowerBrowser.this, ListenDataMan.getListenDataMan().getTimingStop() / 1000 / 60);
                tpc.setItemClickListener(new com.tormevex.etool.timer.TimerPicker.TimerItemClickListener() {
                    @Override
                    public void itemClick(String name, int min) {
                        ListenDataMan.getListenDataMan().saveTimingStop(min * 60 * 1000);
                        ToastUtil.show("设置成功");
                    }
                });
                tpc.showShare(mWebView, 0, 0, 0);
            }

            @Override
            public void screenSwitch() {
                // Toggles the stored preference, then re-applies it to the window.
                ListenDataMan.getListenDataMan().onScreenSwitch();
                refreshScreenLight();
            }

            @Override
            public void chineseSwitch() {
                // Toggles the stored preference, then re-applies it to the page currently shown.
                ListenDataMan.getListenDataMan().onChineseSwitch();
                refreshChineseSwitch();
            }

            @Override
            public void listenQuota() {
                ListenQuotaActicle.open(ListenerPowerBrowser.this, ListenerPowerBrowser.this.news.getTypeName());
            }

            @Override
            public void listHistory() {
                String titleCache = ListenerPowerBrowser.this.news.getTypeName();
                Intent intent = new Intent(ListenerPowerBrowser.this, ListenHisActivity.class);
                intent.putExtra("titlecache", titleCache);
                ListenerPowerBrowser.this.startActivity(intent);
            }
        });

        listenSettingDialog.setCommentText(count);
        listenSettingDialog.showShare(mWebView, 0, 0, 0);
    }

    private void refreshScreenLight() {
        if (ListenDataMan.getListenDataMan().isScreenLight()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Re-applies the stored Chinese switch to the current page. It is called after the toggle and
     * after every page load.
     */
    public void refreshChineseSwitch() {
        if (mWebView != null) {
            boolean lightOpen = ListenDataMan.getListenDataMan().isChineseSwitch();
            if (lightOpen) {
                openChinese();
            } else {
                closeChinese();
            }
        }
    }

    /**
     * Acts on ListenMgr.mp directly, so the player must already exist.
     */
    public void pausePlay() {
        ListenMgr.mp.pause();
        playBtn.setImageResource(R.drawable.play_bar1_btn_play);
        if (operatingAnim != null) {
            playImage.clearAnimation();
        }
    }

    public void startPlay() {
        ListenMgr.mp.start();
        playBtn.setImageResource(R.drawable.listening_play_p);
        if (operatingAnim != null) {
            playImage.clearAnimation();
            playImage.startAnimation(operatingAnim);
            rotataBarPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The line lists are cleared first because the new page's scripts will report their lines
     * again. On success the fetched article replaces news, is saved as the last listen off the
     * main thread, and is loaded and played. On failure the loading dialog is closed and the user
     * gets a toast.
     */
    public void changeListen(final ListenActicle newsT) {
        showLoadingView("正在加载");
        lineStartTimes.clear();
        lineStartTimesIds.clear();
        ListenDataMan.getListenDataMan().listArticle(
                newsT.getId(), new OnDataProgressStatus() {
                    @Override
                    public void progress(int status, Object data) {
                        if (status != OnDataProgressStatus.STATUS_OK) {
                            dismissLoadingView();
                            ToastUtil.show("无法获取听力文件");
                            return;
                        }
                        news = (ListenActicle) data;
                        BackgroundRunner.ins().enqueue(new SaveLastListenTask(data, news));
                        dismissLoadingView();
                        putListenData();
                    }
                });
    }

    private String lastLineId;

    /**
     * Null content is replaced with "" so the decode step always receives a string. The page loads
     * with a null base URL, and playback starts right away rather than waiting for onPageFinished.
     */
    public void putListenData() {
        if (news.getContent() == null) {
            news.setContent("");
        }
        String newsData = news.getContent();
        mWebView.loadDataWithBaseURL(null, TextCodec.decode(newsData), "text/html", "utf-8", null);
        if (!TextUtils.isEmpty(news.getTitle())) {
            titleText.setText(news.getTitle());
        }
        playBtn.setImageResource(R.drawable.listening_play_p);
        ListenMgr.startPlay(ListenerPowerBrowser.this, news);
    }

    /**
     * Each asset is read into a buffer sized by available() with a single read, then run as a
     * javascript: URL. jQuery goes first because initial.js and the show/hide calls use $. A
     * failure shows a toast and moves on to the next script.
     */
    public void loadBasic(WebView webView) {
        try {
            InputStream is = webView.getContext().getAssets().open("scripts/jquery-1.4.4.min.js");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            webView.loadUrl("javascript:" + new String(buffer, "utf-8"));
        } catch (Exception e) {
            Toast.makeText(webView.getContext(), "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT).show();

        }

        try {
            InputStream is = webView.getContext().getAssets().open("scripts/initial.js");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            webView.loadUrl("javascript:" + new String(buffer, "utf-8"));
        } catch (Exception e) {
            Toast.makeText(webView.getContext(), "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Order matters: the base scripts come before the word-catch and play scripts. loadCatchWord
     * calls loadBasic again, so the base scripts run twice per page load.
     */
    public void loadInitial(WebView webView) {
        loadBasic(webView);
        loadCatchWord(webView);
        loadPlay(webView);
    }

    public void loadPlay(WebView webView) {
        try {
            InputStream is = webView.getContext().getAssets().open("scripts/play.js");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            webView.loadUrl("javascript:" + new String(buffer, "utf-8"));
        } catch (Exception e) {
            Toast.makeText(webView.getContext(), "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void closeChinese() {
        // The selector matches elements with class china and elements named chinese. The trailing
        // "void 0" makes the javascript: URL return undefined, so the WebView does not replace the
        // page with the result of the expression.
        mWebView.loadUrl("javascript:$(\".china,chinese\").hide(); void 0");
    }

    public void openChinese() {
        mWebView.loadUrl("javascript:$(\".china,chinese\").show(); void 0");
    }

    public void loadCatchWord(WebView webView) {
        loadBasic(webView);
        try {
            InputStream is = webView.getContext().getAssets().open("scripts/listen_catchword.js");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            webView.loadUrl("javascript:" + new String(buffer, "utf-8"));
        } catch (Exception e) {
            Toast.makeText(webView.getContext(), "add tranJs error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * When the SETTING_PLAY_CLOSE preference (default true) is false, playback is paused and its
     * position is stored under "CurrentPosition". Exceptions in that step are swallowed so the
     * timer is still cancelled and instance is still cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        try {
            boolean close = SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_CLOSE, true);
            if (false == close) {
                if (ListenMgr.mp != null) {
                    ListenMgr.pausePlay(this);
                    SuperDataMan.savePref("CurrentPosition", ListenMgr.mp.getCurrentPosition());
                }
            }
        } catch (Exception e) {
        }
        timer.cancel();
        instance = null;
    }

    /**
     * type selects the action in onEventMainThread(EventData). 0 seeks to the time in data. 1
     * registers a line, with id in data and time in data2. 2 looks up the word in data at the
     * coordinates "x,y" in data2. 10 shows the note text in data2. 11 loads note info for data,
     * and 14 opens follow-read for data.
     */
    class EventData {
        int type;
        String data;
        String data2;
    }

    /**
     * WebView calls these methods on a background thread, not the UI thread. That is why each one
     * only posts an event and the views are changed in the main-thread handlers.
     */
    @SuppressLint("JavascriptInterface")
    class ReadBrowserApi {

        public ReadBrowserApi() {
        }

        @JavascriptInterface
        public void play(String id, String timestr) {
            EventData ed = new EventData();
            ed.type = 0;
            ed.data = timestr;
            EventBus.getDefault().post(ed);
        }

        @JavascriptInterface
        public void showNoteInfo(String id) {
            EventData ed = new EventData();
            ed.type = 11;
            ed.data = id;
            EventBus.getDefault().post(ed);
        }

        @JavascriptInterface
        public void toFollowRead(String id) {
            EventData ed = new EventData();
            ed.type = 14;
            ed.data = id;
            EventBus.getDefault().post(ed);
        }

        @JavascriptInterface
        public String chineseOpen() {
            return ListenDataMan.getListenDataMan().isChineseSwitch() ? "open" : "close";
        }

        @JavascriptInterface
        public String md5(String text) {
            // Newlines and tabs become spaces and the ends are trimmed before hashing, so "
            // a\tb\n" hashes as "a b"; the hex result is lower-cased. A null text returns "".
            return text == null ? "" : Md5Util.md5(text.replace("\n", " ").replace("\t", " ").trim()).toLowerCase();
        }

        @JavascriptInterface
        public void addLine(String id, String timestr) {//添加所有的时间点，用于和播放进度相匹配，以便下划线
            EventData ed = new EventData();
            ed.type = 1;
            ed.data = id;
            ed.data2 = timestr;
            EventBus.getDefault().post(ed);
        }

        @JavascriptInterface
        public void showNote(String id, String note) {
            EventData ed = new EventData();
            ed.type = 10;
            ed.data = id;
            ed.data2 = note;
            EventBus.getDefault().post(ed);
        }

        @JavascriptInterface
        public void showTranslate(String word, String sentense, String x, String y) {
            WordQuery wq = new WordQuery();
            wq.setWord(word);
            wq.setX(x);
            wq.setY(y);
            wq.setSentence(sentense);
            EventBus.getDefault().post(wq);
        }

        @JavascriptInterface
        public void hideTranslate() {
            EventBus.getDefault().post(8);
        }
    }

    /**
     * Normalizes whitespace the same way as ReadBrowserApi.md5 and opens a new note that targets
     * this audio.
     */
    public void showNote(String note) {
        if (TextUtils.isEmpty(note)) {
            ToastUtil.show("该笔记不支持点评");
        } else {
            note = note.replace("\n", " ").replace("\t", " ").trim();
            Note note0 = new Note();
            note0.setContent(note);
            note0.setTargetId(String.valueOf(news.getId()));
            note0.setTargetType("audio");
            note0.setTargetTitle(news.getTitle());

            NoteDetailActivity.open(note0, this);

        }
    }

    public void onEventMainThread(WordQuery wordQuery) {
        showWordlookupDialog(wordQuery);
    }

    public void onEventMainThread(EventData ed) {
        try {
            // Types 10, 11 and 14 return early and skip the dismissLoadingView call at the end.
            // All other types reach it, and so does any exception, which is swallowed.
            if (ed.type == 10) {
                showNote(ed.data2);
                return;
            }
            if (ed.type == 11) {
                showNoteInfo(ed.data);
                return;
            }
            if (ed.type == 14) {
                showFollowRead(ed.data);
                return;
            }
            if (ed.type == 0) {
                // DateFormatter.toSeconds turns the page's time string into seconds for the seek.
                ListenMgr.playToSeconds(this, DateFormatter.toSeconds(ed.data));
            } else if (ed.type == 1) {
                int time = DateFormatter.toSeconds(ed.data2);
                lineStartTimes.add(time);
                lineStartTimesIds.add(ed.data);
            } else if (ed.type == 2) {
                if (TextUtils.isEmpty(ed.data2)) {
                    return;
                }
                String[] returnString = ed.data2.split(",");
                if (returnString.length < 2) {
                    return;
                }
                String x = returnString[0];
                String y = returnString[1];
                WordQuery wordQuery = new WordQuery();
                wordQuery.setWord(ed.data);
                wordQuery.setX(x);
                wordQuery.setY(y);
                showWordlookupDialog(wordQuery);
            }
        } catch (Exception e) {

        }
        dismissLoadingView();
    }

    /**
     * A trailing comma is stripped, so "12,13," becomes "12,13". The dialog opens only when at
     * least one note is returned.
     */
    public void showNoteInfo(String id) {

        if (!TextUtils.isEmpty(id)) {
            if (id.endsWith(",")) {
                id = id.substring(0, id.length() - 1);
            }
            CommentDataMan.getInstance().loadNoteInfo(id, new OnDataProgressStatus() {
                @Override
                public void progress(int status, Object date) {
                    if (status == OnDataProgressStatus.STATUS_OK) {
                        ArrayList<Note> notes = (ArrayList<Note>) date;
                        if (notes == null || notes.size() <= 0) {
                            return;
                        }
                        NoteInfoDialog dialog2 = new NoteInfoDialog(ListenerPowerBrowser.this, notes);
                        dialog2.showShare(mWebView, 0, 0, 0);
                    }
                }
            });
        }
    }

    public void showFollowRead(String id) {
        try {
            // parseInt is used only to check the id: a non-numeric id throws, nothing opens, and
            // playback keeps running. Otherwise playback is paused while follow-read is open.
            Integer.parseInt(id);
            FollowReadDetailActivity.open(id, this);
            if (ListenMgr.isPlaying()) {
                ListenMgr.mp.pause();
                playBtn.setImageResource(R.drawable.play_bar1_btn_play);
                if (operatingAnim != null) {
                    playImage.clearAnimation();
                }
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Nothing is updated when the mp3 file already exists locally. Otherwise the secondary
     * progress shows the cache on the same 0..400 scale as the main bar.
     */
    public void refreshCacheProgress() {
        if (FileDownload.isExistFile(news.getMp3path())) {
            return;
        }
        int progress = ListenMgr.getPlayCacheProgress(400);
        Log.w("ttttttttt", "==================" + progress);
        playSeekBar.setSecondaryProgress(progress);
    }

    /**
     * Linear scan where line i covers [start_i, start_i+1). With starts [0, 5, 12] and ids [a, b,
     * c], time 7 gives b. Times before 0 or at 12 and later give null, because the last line has
     * no end. With fewer than two entries it always returns null.
     */
    public String getPlayLine(int time) {
        for (int i = 0; i < lineStartTimes.size() - 1; i++) {
            int start = lineStartTimes.get(i);
            int end = lineStartTimes.get(i + 1);
            if (time >= start && time < end) {
                return lineStartTimesIds.get(i);
            }
        }
        return null;
    }

    /**
     * Handles the timer's one-second tick. It returns at once unless the player exists and is
     * playing, so the highlight and seek bar stay still while paused. lastLineId holds an element
     * of lineStartTimesIds, so the reference comparison detects a change of line.
     */
    public void onEventMainThread(String flag) {
        try {
            if (ListenMgr.mp == null || !ListenMgr.mp.isPlaying()) {
                return;
            }
            String target = getPlayLine(ListenMgr.getPlayPosition());

            if (target != null) {
                if (lastLineId != target) {
                    lastLineId = target;
                    mWebView.loadUrl("javascript:window.playController.selectLine('" + target + "');");
                }
            }
            playSeekBar.setProgress(ListenMgr.getPlayProgress(400));
            leftTime.setText(ListenMgr.getLeftSeconds());

            refreshCacheProgress();
        } catch (Exception e) {

        }
        try {
            // Closes the loading dialog once playback has moved past its start and has not reached
            // the end of the 0..400 scale.
            if (ListenMgr.getPlayProgress(400) < 400 && ListenMgr.mp.getCurrentPosition() > 1) {
                dismissLoadingView();
            }
        } catch (Exception e) {

        }
    }

    public void enableCookies() {
        // createInstance must run before getInstance, and onPause and onResume rely on it having
        // run in onCreate.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the word-book pronunciation player whenever this screen pauses.
        WordBookDataMan.getWordBookDataMan().getMediaPlayer().stop();
        CookieSyncManager.getInstance().stopSync();
    }

    private boolean isFirstFlag = true;
    String count = "";

    /**
     * count stays empty when the load fails or returns 0; otherwise it holds the label text plus
     * the formatted number for the settings dialog.
     */
    final void refreshCommentNum() {
        CommentDataMan.getInstance().loadCommentCount(news.getId(), "audio", new OnDataProgressStatus() {
            @Override
            public void progress(int status, Object date) {
                if (status == OnDataProgressStatus.STATUS_OK) {
                    int countInt = (int) date;
                    if (countInt > 0) {
                        count = "评论 " + CommentDataMan.getCount(countInt);

                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume loads the page, starts playback, reports the visit and loads the
        // comment count; later resumes only restart cookie sync.
        if (isFirstFlag) {
            isFirstFlag = false;
            putListenData();

            try {
                TataDataMan.getDataMan().transferStat(String.valueOf(news.getId()), "listen");
            } catch (Exception ex) {

            }

            refreshCommentNum();
        }
        CookieSyncManager.getInstance().startSync();
    }
}
