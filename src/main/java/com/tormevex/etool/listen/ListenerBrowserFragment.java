/*
 * Plays a listening article and shows its transcript in a WebView, with tap-to-translate, notes
 * and line highlighting. onCreateView wires the views and controls. The first onResume loads the
 * decoded HTML and starts playback through ListenMgr. Each page load injects the bundled scripts.
 * Those scripts call back through ReadBrowserApi, which posts EventData over EventBus, so
 * onEventMainThread does all view work on the UI thread. A one-second Timer posts a String event
 * that drives the seek bar, the remaining time and the line highlight. The static ListenMgr.mp
 * player is shared by the play, pause and seek paths, and onDestroyView cancels the timer and
 * unregisters from EventBus.
 */
package com.tormevex.etool.listen;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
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
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.etool.R;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.util.Md5Util;
import com.tormevex.etool.util.TextCodec;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.note.Note;
import com.tormevex.etool.note.NoteDetailActivity;
import com.tormevex.etool.radio.RadioMgr;
import com.tormevex.etool.wordbook.AudioMgr;
import com.tormevex.etool.wordbook.WordBook;
import com.tormevex.etool.wordbook.WordBookDataMan;
import com.tormevex.etool.wordbook.WordBookSQLDataMan;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListenerBrowserFragment extends Fragment {
    /**
     * Bridge object exposed to page scripts under the name "readBrowserApi". It is registered in
     * onCreateView before any page is loaded.
     */
    private ReadBrowserApi readBrowserApi;

    /**
     * Article being shown. It is read from the host activity's intent extra "la" and replaced on
     * previous or next. Many methods dereference it without a null check.
     */
    ListenActicle news;


    /**
     * Message from the JavaScript bridge to the UI thread. type selects the action in
     * onEventMainThread: 0 is seek, 1 is add a line timing, 2 is translate a word, 10 is open a
     * note, and 11 is load note info. data and data2 carry the string arguments for that type.
     */
    class EventData {
        int type;
        String data;
        String data2;
    }

    ImageView playBtn;
    WebView mWebView;
    TextView waitLabel;
    ImageView refreshDrawable;
    View rotataBarPanel;
    ImageView queryIcon;
    View bgCatchPanel;
    private ImageView favorWordBtn;
    View wordCatchBar;
    private View moreBtn;

    private TextView wordText;
    private TextView wordMeanText;
    private TextView wordSpellText;
    private ImageView readBtn;

    AnimationDrawable rocketAnimation;
    ImageView playImage;
    ImageView catchSwitchBtn;

    /**
     * Pronunciation URL of the last word shown by showWordQuery. playVoice plays it only when it
     * starts with "http".
     */
    String speakRUrl;

    private SeekBar playSeekBar;

    /**
     * Static handle to the live instance. It is set as the last step of onCreateView and cleared
     * in onDestroyView, so it is null before creation and after the view is destroyed.
     */
    public static ListenerBrowserFragment listenBrowserFragment;
    private WordQuery mWordQuery;
    Animation operatingAnim;

    private TextView playTitle;
    private View playContainer;

    public static boolean isLocal = false;

    /**
     * Switches to cover-art mode for articles without a usable transcript. It shows the bitmap and
     * the rotating cover, hides the normal play container and starts the rotation. news must be
     * non-null, because the title is read without the check used for the image.
     */
    public void enableNoContentPlay() {

        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.testbig);
        bgImg.setImageBitmap(bmp);
        rotataBarPanel.setVisibility(View.VISIBLE);

        if (news != null && !TextUtils.isEmpty(news.getImgUrl())) {
            ImageLoader2.showImage(playImage, news.getImgUrl(), DensityUtil.dip2px(getActivity(), 120));
        }
        playContainer.setVisibility(View.GONE);

        playAnimate();

        playTitle.setText("正在播放:" + news.getTitle());
    }


    private ImageView bgImg;
    private ImageView pauseImage;
    private View loadPanel;

    /**
     * Leaves cover-art mode. It hides the background and rotating panel, stops the rotation and
     * shows the normal play container again.
     */
    public void clearNoContentPlay() {
        bgImg.setVisibility(View.GONE);
        rotataBarPanel.setVisibility(View.GONE);
        if (news != null && !TextUtils.isEmpty(news.getImgUrl())) {
            ImageLoader2.showImage(playImage, news.getImgUrl(), DensityUtil.dip2px(getActivity(), 120));
        }

        if (operatingAnim != null) {
            playImage.clearAnimation();
        }
        playContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Clears any running animation before starting it again, so repeated calls restart the
     * rotation instead of stacking it.
     */
    public void playAnimate() {
        if (operatingAnim != null) {
            playImage.clearAnimation();
            playImage.startAnimation(operatingAnim);
            rotataBarPanel.setVisibility(View.VISIBLE);
        } else {
            if (operatingAnim != null) {
                playImage.clearAnimation();
            }
        }
    }

    /**
     * Treats content that is empty or shorter than 50 characters as having no transcript. For
     * example, 30 characters of content gives cover-art mode and 200 characters gives the normal
     * layout.
     */
    private void checkPlayModel() {
        if (TextUtils.isEmpty(news.getContent()) || news.getContent().length() < 50) {
            enableNoContentPlay();
        } else {
            clearNoContentPlay();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final View v = inflater.inflate(R.layout.listenerbrowserfragment, container, false);

        bgImg = (ImageView) v.findViewById(R.id.bgImg);

        rotataBarPanel = v.findViewById(R.id.rotataBarPanel);
        playImage = (ImageView) v.findViewById(R.id.playImage);
        // A linear interpolator keeps the rotation speed constant, so the looping spin shows no
        // easing at each turn.
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.play_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);


        // The extra may be absent. In that case news is null and checkPlayModel below throws.
        news = (ListenActicle) this.getActivity().getIntent().getSerializableExtra("la");
        playContainer = v.findViewById(R.id.playContainer);

        queryIcon = (ImageView) v.findViewById(R.id.queryIcon);

        moreBtn = v.findViewById(R.id.moreBtn);


        playTitle = (TextView) v.findViewById(R.id.playTitle);

        bgCatchPanel = v.findViewById(R.id.catchtips_Panel);

        favorWordBtn = (ImageView) v.findViewById(R.id.favorWordBtn);

        waitLabel = (TextView) v.findViewById(R.id.waitLabel);


        wordCatchBar = v.findViewById(R.id.wordCatchBar);
        wordText = (TextView) v.findViewById(R.id.word);
        wordMeanText = (TextView) v.findViewById(R.id.wordMeans);
        wordSpellText = (TextView) v.findViewById(R.id.wordSpell);
        readBtn = (ImageView) v.findViewById(R.id.readBtn);
        readBtn.setBackgroundResource(R.drawable.readbtn);

        mWebView = (WebView) v.findViewById(R.id.webview);

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);


        WebSettings webSettings = mWebView.getSettings();

        readBrowserApi = new ReadBrowserApi();
        // JavaScript and the bridge must be set up before content is loaded, because the injected
        // scripts call readBrowserApi as soon as they run.
        webSettings.setJavaScriptEnabled(true);

        mWebView.addJavascriptInterface(readBrowserApi, "readBrowserApi");

        // Registration enables both onEventMainThread overloads. It is balanced by the unregister
        // in onDestroyView.
        EventBus.getDefault().register(this);

        refreshDrawable = (ImageView) v.findViewById(R.id.refreshDrawable);
        refreshDrawable.setBackgroundResource(R.drawable.refreshdrawable);
        rocketAnimation = (AnimationDrawable) refreshDrawable.getBackground();

        playBtn = (ImageView) v.findViewById(R.id.playBtn);
        playNextBtn = v.findViewById(R.id.playNextBtn);
        playPrevBtn = v.findViewById(R.id.playPrevBtn);
        leftTime = (TextView) v.findViewById(R.id.leftTime);


        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(false);


        bgCatchPanel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bgCatchPanel.setVisibility(View.GONE);

            }

        });

        readBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                playVoice(wordSpellText.getText().toString());

            }
        });

        wordSpellText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                playVoice(wordSpellText.getText().toString());

            }
        });

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // loadData replaces the document and discards anything injected earlier, so the scripts
        // are injected again after every finished page load.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadInitial(view);
            }
        });


        // Must run after bgImg, rotataBarPanel, playImage, playContainer and playTitle are looked
        // up, and after news is read, because it touches all of them.
        checkPlayModel();
        catchSwitchBtn = (ImageView) v.findViewById(R.id.catchSwitchBtn);
        catchSwitchBtn.setOnClickListener(new CatchModeClickListener(this));

        playSeekBar = (SeekBar) v.findViewById(R.id.playSeekBar);
        playSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the seek bar position to a fraction. For example, progress 200 on a max
                // of 400 gives 0.5, so playback jumps to the middle after the article is
                // re-selected through changeListen.
                double per = (double) seekBar.getProgress() / (double) seekBar.getMax();
                changeListen(news);
                ListenMgr.playToPercent(getActivity(), per);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });

        mWebView.getSettings().setAppCacheEnabled(true);
        enableCookies();

        rocketAnimation.start();
        playBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles on the shared player's state rather than the icon, so the button stays
                // correct even if playback was changed elsewhere.
                if (ListenMgr.mp.isPlaying()) {
                    pausePlay();
                } else {
                    startPlay();
                }

            }
        });


        playPrevBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoadingView("正在加载,请稍等");
                // Line timings belong to the old transcript. They are cleared before switching so
                // the new page's addLine calls do not mix with stale entries, which would break
                // the time ordering that getPlayLine relies on.
                lineStartTimes.clear();
                lineStartTimesIds.clear();
                news = ListenMgr.prevListen(getActivity(), news);
                changeListen(news);
            }
        });

        playNextBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoadingView("正在加载,请稍等");
                lineStartTimes.clear();
                lineStartTimesIds.clear();
                news = ListenMgr.nextListen(getActivity(), news);
                changeListen(news);
            }
        });


        ImageView listBtn = (ImageView) v.findViewById(R.id.listBtn);
        listBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new JumpInfo(3));
            }
        });

        final ImageView modelBtn = (ImageView) v.findViewById(R.id.playModelBtn);
        modelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cycles the saved play mode 0, 1, 2 and back to 0. It then shows the icon that
                // matches the new value.
                int model = ListenDataMan.getListenDataMan().getPlayModel();
                if (model == 2) {
                    model = 0;
                } else {
                    model = model + 1;
                }

                ListenDataMan.getListenDataMan().savePlayModel(model);
                if (model == 0) {
                    modelBtn.setImageResource(R.drawable.play_single_circle_white);
                } else if (1 == model) {
                    modelBtn.setImageResource(R.drawable.liebiao_xunhuan_white);
                } else if (2 == model) {
                    modelBtn.setImageResource(R.drawable.suiji_white);
                }
            }

        });

        // Sets the initial icon from the saved mode, using the same mapping as the click handler.
        int model = ListenDataMan.getListenDataMan().getPlayModel();
        if (model == 0) {
            modelBtn.setImageResource(R.drawable.play_single_circle_white);
        } else if (1 == model) {
            modelBtn.setImageResource(R.drawable.liebiao_xunhuan_white);
        } else if (2 == model) {
            modelBtn.setImageResource(R.drawable.suiji_white);
        }

        // The dialog must exist before showLoadingView, which does nothing while progressDialog is
        // null. The loading view is dismissed by the event handlers once playback or a bridge
        // event arrives.
        progressDialog = new ProgressDialog(getActivity());
        showLoadingView("正在加载,请稍等");

        // Ticks every 1000 ms, starting at once, on the timer's own thread. It only posts a String
        // event, so the UI work happens in onEventMainThread(String). Ticks are skipped while the
        // fragment is not visible, and the timer is cancelled in onDestroyView.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!ListenerBrowserFragment.this.isVisible()) {
                    return;
                }

                EventBus.getDefault().post("updatePresentation");
            }
        }, 0, 1000);
        refreshCatchBtn();
        RadioMgr.release();
        listenBrowserFragment = this;
        return v;
    }

    private ProgressDialog progressDialog = null;

    /**
     * Does nothing if the dialog is already showing, so a second call keeps the first message.
     */
    private void showLoadingView(final String msg) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    private void dismissLoadingView() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private Timer timer;
    private View playNextBtn;
    private View playPrevBtn;

    public void refreshCatchBtn() {
        if (catchSwitchBtn != null) {
            if (ListenDataMan.getListenDataMan().isCatchSwitch()) {
                catchSwitchBtn.setVisibility(View.VISIBLE);
            } else {
                catchSwitchBtn.setVisibility(View.GONE);
            }
        }

    }

    /**
     * catchSwitchBtn being non-null serves as the check that the view exists. The Chinese toggle
     * runs jQuery in the page to hide or show the translation elements.
     */
    public void refreshChineseSwitch() {
        if (catchSwitchBtn != null) {
            if (ListenDataMan.getListenDataMan().isChineseSwitch()) {
                openChinese();
            } else {
                closeChinese();
            }
        }
    }

    private TextView leftTime;

    /**
     * Plays the pronunciation stored by the last showWordQuery. A URL that is missing or does not
     * start with "http" makes this a no-op with no toast.
     */
    public synchronized void playVoice(final String mtext) {

        if (!TextUtils.isEmpty(speakRUrl) && speakRUrl.startsWith("http")) {
            ToastUtil.show("正在发音");
            AudioMgr.startPlayVoice(speakRUrl, new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {

                }
            });
        }

    }

    /**
     * This can be called before onCreateView, so playBtn is used as the view-created check. Hiding
     * the page pauses playback, and showing it refreshes the catch button's visibility.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser && playBtn != null) {
            pausePlay();
        }

        if (isVisibleToUser && playBtn != null) {
            refreshCatchBtn();
        }
    }

    /**
     * Drops results whose word differs, ignoring case, from the word most recently passed to
     * query. This stops a slow reply for an earlier tap from replacing the current popup.
     */
    public void showWordQuery(final WordQuery query) {

        if (query == null) {
            return;
        }

        if (queryingWord != null && queryingWord.getWord() != null
                && !queryingWord.getWord().equalsIgnoreCase(query.getWord())) {
            return;
        }


        mWordQuery = query;

        // wordText is first set to spell plus meaning. It is then overwritten with the bare word
        // whenever the word is non-empty.
        if (!TextUtils.isEmpty(query.getMean())) {
            wordMeanText.setText(query.getMean());
            String spell = query.getSpell();
            wordText.setText(spell + " " + query.getMean());
        }

        if (!TextUtils.isEmpty(query.getWord())) {
            wordText.setText(query.getWord());

        }
        if (!TextUtils.isEmpty(query.toSpellStr())) {
            wordSpellText.setText(query.toSpellStr());
            wordSpellText.setVisibility(View.VISIBLE);
            readBtn.setVisibility(View.VISIBLE);
        } else {
            wordSpellText.setVisibility(View.GONE);
            readBtn.setVisibility(View.GONE);
        }

        bgCatchPanel.setVisibility(View.VISIBLE);


        // Listeners are replaced on every call so they capture the query now shown, not an earlier
        // one.
        favorWordBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleWordBarStatus(query.getWord(), query);
            }
        });

        moreBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent toWord = new Intent(getActivity(), EtoolBrowserActivity.class);
                toWord.putExtra("url", Config.wordUrl + "/" + query.getWord());
                getActivity().startActivity(toWord);
            }
        });


        refreshDialogPosition();

        speakRUrl = query.getSpeakResourceUrl();

        favorWordBtn.setVisibility(View.VISIBLE);
        refreshWordBarStatus(query.getWord());

        readBtn.setBackgroundResource(R.drawable.readbtn);
    }

    /**
     * Measured sizes are known only after layout, so placement runs in a one-shot global layout
     * listener that removes itself first. The tap point comes from the string fields x and y,
     * which must parse as floats.
     */
    public void refreshDialogPosition() {

        wordCatchBar.setVisibility(View.VISIBLE);

        ViewTreeObserver vto = wordCatchBar.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                wordCatchBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) wordCatchBar
                        .getLayoutParams();

                int screenWidth = DensityUtil.getScreenWidth(getActivity());
                int screenHeight = DensityUtil.getScreenHeight(getActivity());
                int width = wordCatchBar.getMeasuredWidth();
                int height = wordCatchBar.getMeasuredHeight();

                int dx = (int) ((float) Float.parseFloat(x));
                int dy = (int) ((float) Float.parseFloat(y));

                // Example on a 1080 px wide screen with a 400 px bar: a tap at dx 500 gives 1400 >
                // 1080, so the bar goes left to margin 100, 100 dp below the tap. The next check
                // then holds (100 > 0 and 400 < 1200), so the top becomes 50 dp below the tap. A
                // tap at dx 200 keeps margin 200 and stays 50 dp below.
                if (dx * 2 + width > screenWidth) {
                    params.leftMargin = (dx - width);
                    params.topMargin = dy + DensityUtil.dip2px(getActivity(), 100);
                } else {
                    params.leftMargin = (dx);
                    params.topMargin = dy + DensityUtil.dip2px(getActivity(), 50);
                }

                if (dx - width > 0 && width < dx * 2 + width / 2) {
                    params.leftMargin = (dx - width);
                    params.topMargin = dy + DensityUtil.dip2px(getActivity(), 50);
                }

                // If the bar would run past the bottom of the screen, it is placed 100 dp above
                // the tap instead.
                if (params.topMargin + height > screenHeight) {
                    params.topMargin = dy - DensityUtil.dip2px(getActivity(), 100);
                }

                wordCatchBar.setLayoutParams(params);

            }
        });

    }


    /**
     * Shows the add icon when the word is not in the word book and the delete icon when it is. The
     * check goes to the database each time.
     */
    public void refreshWordBarStatus(String word) {

        if (!WordBookSQLDataMan.getDbDataManager().isExistWordBook(word)) {
            favorWordBtn.setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
        } else {
            favorWordBtn.setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
        }

    }

    /**
     * Removes or saves the word based on the database state, not the icon. A save also records the
     * current article id, so news must be non-null.
     */
    public void toggleWordBarStatus(String word, WordQuery query) {

        if (WordBookSQLDataMan.getDbDataManager().isExistWordBook(word)) {
            WordBookSQLDataMan.getDbDataManager().deleteWordBook(word);
            favorWordBtn.setBackgroundResource(R.drawable.ic_quick_query_add_pressed);
        } else {

            WordBook wordBook = new WordBook();
            wordBook.setWord(word);
            wordBook.setNewsId(news.getId());
            wordBook.setMeans(query.getMean());
            wordBook.setSpell(query.getSpell());
            wordBook.setSpellUS(query.getUsSpell());
            wordBook.setSpeakResourceUrl(query.getSpeakResourceUrl());

            WordBookSQLDataMan.getDbDataManager().saveWordbook(wordBook);
            favorWordBtn.setBackgroundResource(R.drawable.ic_quick_query_del_pressed);
        }

    }

    /**
     * Tap coordinates as strings from the page script. Both default to "0" so
     * refreshDialogPosition can parse them before any tap.
     */
    String x = "0", y = "0";
    private WordQuery queryingWord;

    /**
     * queryingWord is set before the asynchronous lookup. Both the callback and showWordQuery
     * compare against it to discard stale replies. On error, the popup panel and the loading
     * dialog are closed.
     */
    public void query(WordQuery word) {

        queryingWord = word;

        this.x = word.getX();
        this.y = word.getY();
        bgCatchPanel.setVisibility(View.VISIBLE);
        waitLabel.setVisibility(View.GONE);
        waitLabel.setText("正在查询，请等待...");
        wordMeanText.setText("");

        SpeakDataMan.getSpeakDataMan().query(queryingWord.getWord(), new Callback() {

            @Override
            public void onSucess(final Object res) {
                if (queryingWord == null) {
                    return;
                }

                WordQuery word = (WordQuery) res;
                if (!word.getWord().equalsIgnoreCase(queryingWord.getWord())) {

                    rotataBarPanel.setVisibility(View.GONE);

                    return;
                }

                rotataBarPanel.setVisibility(View.GONE);

                showWordQuery(word);

            }

            @Override
            public void onError(Object res) {
                dismissLoadingView();
                rotataBarPanel.setVisibility(View.GONE);
                bgCatchPanel.setVisibility(View.GONE);

            }

        });
    }

    /**
     * Makes onResume load the content and start playback only once per instance.
     */
    private boolean isFirstFlag = true;

    public void pausePlay() {
        ListenMgr.mp.pause();
        playBtn.setImageResource(R.drawable.play);
        if (operatingAnim != null) {
            playImage.clearAnimation();

        }
    }

    public void startPlay() {
        ListenMgr.mp.start();
        playBtn.setImageResource(R.drawable.bofang);
        if (operatingAnim != null) {
            playImage.clearAnimation();
            playImage.startAnimation(operatingAnim);
            rotataBarPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the article to the host activity. The cast requires that the fragment be hosted by
     * ListenerBrowserTabActivity.
     */
    public void changeListen(ListenActicle listenActicle) {
        ToastUtil.show("正在加载");
        this.news = listenActicle;
        ((ListenerBrowserTabActivity) getActivity()).changeListen(news);
    }

    /**
     * Parallel lists filled by addLine events. Entry i of lineStartTimes is the start second of
     * the line whose id is entry i of lineStartTimesIds. getPlayLine treats consecutive entries as
     * ranges, so they must arrive in ascending time order.
     */
    private List<Integer> lineStartTimes = new ArrayList<Integer>();
    private List<String> lineStartTimesIds = new ArrayList<>();
    int model = 1;

    /**
     * Null content is replaced by "" and no page is loaded. Otherwise the decoded HTML is loaded,
     * and that triggers script injection in onPageFinished. Playback starts in both cases.
     */
    public void putListenData() {

        if (news.getContent() == null) {
            news.setContent("");
        } else {
            mWebView.loadData(TextCodec.decode(news.getContent()), "text/html;charset=UTF-8", "UTF-8");
        }
        ListenMgr.startPlay(getActivity(), news);
    }

    /**
     * Each asset is read whole, sized by available(), and evaluated through a javascript: URL.
     * jQuery runs before initial.js. A failure shows a toast with the exception message and does
     * not stop the next script.
     */
    public void loadBasic(WebView mWebView) {

        try {
            InputStream open = mWebView.getContext().getAssets().open("scripts/jquery-1.4.4.min.js");
            byte[] buffer = new byte[open.available()];
            open.read(buffer);
            open.close();  //读取assets中javascript，并将读取内容转为字符串
            String jsFun = new String(buffer, "utf-8");
            mWebView.loadUrl("javascript:" + jsFun);
        } catch (Exception e) {
            Toast.makeText(mWebView.getContext(), "add tranJs error: "
                    + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        try {
            InputStream open = mWebView.getContext().getAssets().open("scripts/initial.js");
            byte[] buffer = new byte[open.available()];
            open.read(buffer);
            open.close();  //读取assets中javascript，并将读取内容转为字符串
            String jsFun = new String(buffer, "utf-8");
            mWebView.loadUrl("javascript:" + jsFun);
        } catch (Exception e) {
            Toast.makeText(mWebView.getContext(), "add tranJs error: "
                    + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The order is the library scripts, then word catching, then play control. closeChinese and
     * openChinese also depend on jQuery being present.
     */
    public void loadInitial(WebView mWebView) {
        loadBasic(mWebView);
        loadCatchWord(mWebView);
        loadPlay(mWebView);
    }

    public void loadPlay(WebView mWebView) {
        try {
            InputStream open = mWebView.getContext().getAssets().open("scripts/play.js");
            byte[] buffer = new byte[open.available()];
            open.read(buffer);
            open.close();  //读取assets中javascript，并将读取内容转为字符串
            String jsFun = new String(buffer, "utf-8");
            mWebView.loadUrl("javascript:" + jsFun);
        } catch (Exception e) {
            Toast.makeText(mWebView.getContext(), "add tranJs error: "
                    + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the translation elements with jQuery. The trailing "void 0" keeps the javascript: URL
     * from replacing the page with the expression's result.
     */
    public void closeChinese() {
        mWebView.loadUrl("javascript:$(\".china,chinese\").hide(); void 0");
    }

    public void openChinese() {
        mWebView.loadUrl("javascript:$(\".china,chinese\").show(); void 0");
    }


    /**
     * Runs loadBasic itself first, so the scripts it depends on are present even when it is called
     * on its own.
     */
    public void loadCatchWord(WebView mWebView) {
        loadBasic(mWebView);
        try {
            InputStream open = mWebView.getContext().getAssets().open("scripts/catchword.js");
            byte[] buffer = new byte[open.available()];
            open.read(buffer);
            open.close();  //读取assets中javascript，并将读取内容转为字符串
            String jsFun = new String(buffer, "utf-8");
            mWebView.loadUrl("javascript:" + jsFun);
        } catch (Exception e) {
            Toast.makeText(mWebView.getContext(), "add tranJs error: "
                    + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pauses and stores the position under "CurrentPosition" only when the close-on-exit setting
     * is false, which defaults to true. Any exception there is ignored, so the timer cancel and
     * the static reset always run.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        try {
            boolean isClose = SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_CLOSE, true);
            if (!isClose) {
                if (ListenMgr.mp != null) {
                    ListenMgr.pausePlay(getActivity());
                    SuperDataMan.savePref("CurrentPosition", ListenMgr.mp.getCurrentPosition());
                }
            }
        } catch (Exception ex) {
        }

        timer.cancel();
        listenBrowserFragment = null;
    }

    /**
     * Collapses newlines and tabs to spaces and trims, the same normalization the bridge md5
     * method applies. The note then targets the current article as type "audio".
     */
    public void showNote(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("该笔记不支持点评");
            return;
        }

        content = content.replace("\n", " ").replace("\t", " ").trim();

        Note note = new Note();
        note.setContent(content);
        note.setTargetId(String.valueOf(news.getId()));
        note.setTargetType("audio");
        note.setTargetTitle(news.getTitle());
        NoteDetailActivity.open(note, getActivity());
    }

    /**
     * EventBus calls this on the UI thread because of the onEventMainThread name. Type 0 converts
     * data with DateFormatter.toSeconds and seeks to it. Type 2 needs data2 in the form "x,y" and
     * ignores anything with fewer than two parts. Exceptions are swallowed. The loading dialog is
     * dismissed after every type except 10 and 11 and the early returns.
     */
    public void onEventMainThread(EventData info) {
        try {
            if (info.type == 10) {
                showNote(info.data2);
                return;
            } else if (info.type == 11) {
                showNoteInfo(info.data);
                return;
            } else if (info.type == 0) {
                int time = DateFormatter.toSeconds(info.data);
                ListenMgr.playToSeconds(getActivity(), time);
            } else if (info.type == 1) {
                // play.js calls addLine(id, time), so data holds the line id and data2 its time.
                int time = DateFormatter.toSeconds(info.data2);
                lineStartTimes.add(time);
                lineStartTimesIds.add(info.data);
            } else if (info.type == 2) {

                if (TextUtils.isEmpty(info.data2)) {
                    return;
                }

                String[] split = info.data2.split(",");
                if (split.length < 2) {
                    return;
                }
                this.x = split[0];
                this.y = split[1];
                WordQuery word = new WordQuery();
                word.setWord(info.data);
                word.setX(x);
                word.setY(y);
                query(word);
            }
        } catch (Exception e) {

        }
        dismissLoadingView();
    }

    /**
     * Strips one trailing comma, so "12,15," becomes "12,15" before the lookup. The reply string
     * is spliced into the JavaScript call unquoted, so it must already be a valid JavaScript
     * expression.
     */
    public void showNoteInfo(String content) {
        if (!TextUtils.isEmpty(content)) {
            if (content.endsWith(",")) {
                content = content.substring(0, content.length() - 1);
            }
            CommentDataMan.getInstance().loadNoteInfo((content), new Callback() {
                @Override
                public void onSucess(Object s) {
                    String res = (String) s;
                    mWebView.loadUrl("javascript:window.playController.loadComment(" + res + ");");

                }

                @Override
                public void onError(Object res) {

                }
            });
        }
    }

    /**
     * Shows download progress as the secondary bar only while the mp3 is not a local file. It uses
     * the same 400-step scale as the main progress.
     */
    public void refreshCacheProgress() {
        if (!FileDownload.isExistFile(news.getMp3path())) {
            int playCacheProgress = ListenMgr.getPlayCacheProgress(400);
            Log.w("ttttttttt", "==================" + playCacheProgress);
            this.playSeekBar.setSecondaryProgress(playCacheProgress);
        }
    }

    private String lastLineId;

    // Returns the id of the line whose start time range contains the given position
    public String getPlayLine(int curPlay) {
        // Only consecutive pairs are checked. A position before the first start time, or at or
        // after the last recorded start, returns null, and the caller then keeps the previous
        // highlight.
        for (int i = 0; i < lineStartTimes.size() - 1; i++) {
            int startTime = lineStartTimes.get(i);
            int endTime = lineStartTimes.get(i + 1);
            if (curPlay >= startTime && curPlay < endTime) {
                return lineStartTimesIds.get(i);
            }

        }

        return null;
    }


    /**
     * Handles every posted String, which here is the timer's "updatePresentation" tick. The page
     * is told to select a line only when the line id changes, so it is not called again every
     * second.
     */
    public void onEventMainThread(String str) {

        try {


            int curPlay = ListenMgr.getPlayPosition();
            String lineId = getPlayLine(curPlay);
            if (lineId != null && lastLineId != lineId) {
                lastLineId = lineId;
                mWebView.loadUrl("javascript:window.playController.selectLine('" + lineId + "');");

            }

            this.playSeekBar.setProgress(ListenMgr.getPlayProgress(400));


            leftTime.setText(ListenMgr.getLeftSeconds());
            refreshCacheProgress();
        } catch (Exception e) {
        }

        // Closes the loading dialog once playback has moved past 1 ms and the progress is below
        // the full 400 steps, that is, when audio has actually started and has not finished.
        try {
            if (ListenMgr.getPlayProgress(400) < 400
                    && ListenMgr.mp.getCurrentPosition() > 1) {
                dismissLoadingView();
            }
        } catch (Exception e) {

        }

    }

    /**
     * createInstance must come before getInstance. onPause and onResume then stop and restart the
     * sync.
     */
    public void enableCookies() {
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the word-book pronunciation player so it does not keep sounding after the fragment
        // leaves the screen.
        WordBookDataMan.getWordBookDataMan().getMediaPlayer().stop();
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onResume() {
        super.onResume();


        // The first resume loads the page and starts playback, then reports the article id with
        // "listen". Failures of the report are ignored.
        if (isFirstFlag) {
            isFirstFlag = false;
            this.putListenData();
            try {
                TataDataMan.getDataMan().transferStat(news.getId() + "", "listen");
            } catch (Exception ex) {

            }
        }


        CookieSyncManager.getInstance().startSync();
    }

    /**
     * Its methods are invoked from the WebView's JavaScript thread, not the UI thread. Actions
     * that touch views are therefore posted as EventData, and only pure lookups return values
     * directly.
     */
    @SuppressLint("JavascriptInterface")
    class ReadBrowserApi {

        public ReadBrowserApi() {

        }

        @JavascriptInterface
        public void play(String mp3, String time) {
            EventData data = new EventData();
            data.type = 0;
            data.data = time;
            EventBus.getDefault().post(data);

        }

        @JavascriptInterface
        public void showNoteInfo(String noteIds) {
            EventData data = new EventData();
            data.type = 11;
            data.data = noteIds;
            EventBus.getDefault().post(data);
        }

        @JavascriptInterface
        public String chineseOpen() {
            boolean chineseSwitch = ListenDataMan.getListenDataMan().isChineseSwitch();
            return chineseSwitch ? "open" : "close";
        }

        /**
         * Null input returns "". Otherwise newlines and tabs become spaces, the string is trimmed,
         * and the lowercase MD5 of the result is returned.
         */
        @JavascriptInterface
        public String md5(String line) {
            if (line == null) {
                return "";
            }

            line = line.replace("\n", " ").replace("\t", " ").trim();
            return Md5Util.md5(line).toLowerCase();
        }

        @JavascriptInterface
        public void addLine(String time, String lineId) {
            EventData data = new EventData();
            data.type = 1;
            data.data = time;
            data.data2 = lineId;
            EventBus.getDefault().post(data);
        }

        @JavascriptInterface
        public void showNote(String oldVal, String content) {
            EventData data = new EventData();
            data.type = 10;
            data.data = oldVal;
            data.data2 = content;
            EventBus.getDefault().post(data);
        }

        /**
         * Packs both coordinates into data2 as "x,y". onEventMainThread splits them back apart.
         */
        @JavascriptInterface
        public void showTranslate(String text, String x, String y) {
            EventData data = new EventData();
            data.type = 2;
            data.data = text;
            data.data2 = x + "," + y;
            EventBus.getDefault().post(data);
        }

        @JavascriptInterface
        public void hideTranslate() {
            EventBus.getDefault().post(8);
        }

    }

    private static FinishListener finishListener;

    /**
     * Stores the listener in a static field, so it is shared by all instances and outlives any one
     * fragment.
     */
    public static void setFinishListener(FinishListener finishListener2) {
        finishListener = finishListener2;
    }

    public interface FinishListener {
        public void finish(Context ctx);
    }



    /** Shows (true) or hides the note and follow-read marks that play.js puts on the transcript lines. */
    public void showInjectDetail(boolean show) {
        // May be called before the view exists, when mWebView is still null. In that case nothing
        // happens.
        if (mWebView != null) {
            mWebView.loadUrl("javascript:window.playController.showInjectDetail(" + show + ");");
        }
    }
}
