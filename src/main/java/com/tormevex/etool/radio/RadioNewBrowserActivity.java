/*
 * Screen for one radio station: shows its name, remark, image, favourite state, comment count and
 * accumulated listening time, and drives playback through RadioMgr. onCreate reads the station
 * from the intent, stops ListenMgr, asks RadioMgr to start RadioPlayService and schedules a timer
 * that calls RadioMgr.checkRadioOut every second after a 200 ms delay. Any String event posted on
 * EventBus is delivered on the main thread and repaints the play state, rotation animation and
 * listening time. Previous and next buttons walk RadioDataMan's history and reload the screen for
 * the new station. The static instance and finish listener let other code reach the live screen
 * and learn when it closes.
 */
package com.tormevex.etool.radio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;
import com.tormevex.etool.comment.DimensionUtil;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.common.dta.SuperDataMan;
import com.tormevex.etool.util.DateFormatter;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.etata.TataDataMan;
import com.tormevex.etool.listen.ListenMgr;
import com.tormevex.etool.view.ConfirmDialog;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class RadioNewBrowserActivity extends EToolActivity {
    private View historyBtn;
    /**
     * Set at the end of onCreate and cleared in onDestroy, so it is null whenever no screen is
     * alive.
     */
    public static RadioNewBrowserActivity instance;

    public static void open(Radio news, Context context) {
        if (news == null || context == null)
            return;
        RadioNewBrowserActivity.openRadio(news, context);
    }

    /**
     * Saves the station as the last radio before launching, which is what openLast reads back; the
     * "la" extra is read in onCreate. From an Activity it starts for a result with request code 0
     * plus the custom transition; from any other Context it needs FLAG_ACTIVITY_NEW_TASK, which
     * Android requires outside an Activity.
     */
    static void openRadio(Radio news, Context context) {
        RadioDataMan.getDataMan().saveLastRadio(news);
        Intent intent = new Intent(context, RadioNewBrowserActivity.class);
        intent.putExtra("la", news);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
            ((Activity) context).overridePendingTransition(R.anim.listen_activity_open_in_anim, R.anim.listen_activity_open_out_anim);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Returns silently when there is no saved station. If the radio library is not initialised
     * yet, the screen opens only after the user confirms the restart dialog.
     */
    public static void openLast(final Activity context) {
        if (context == null)
            return;
        final Radio news = RadioDataMan.getDataMan().getLastRadioActicle();
        if (news == null)
            return;
        if (!RadioDataMan.getDataMan().isInitRadioLib()) {
            ConfirmDialog confirmDialog = new ConfirmDialog(context, "电台初始化", "初始化电台需要重启下，确定吗？");
            confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void handle() {
                    openRadio(news, context);
                }
            });
            confirmDialog.show();
        } else
            openRadio(news, context);
    }

    private boolean isAnimateSwitch = true;
    /**
     * 0 = nothing shown yet, 1 = playing, 2 = buffering, 3 = paused; compared in onEventMainThread
     * so the animation is reset only when the state changes.
     */
    private int lastPlayStatus = 0;

    @Override
    public void loginBack(View v) {
        finish();
    }

    /**
     * Asynchronous; the count is appended only when positive, e.g. 3 gives "我要发表评论(3)" and 0 gives
     * the bare label. It reads news, so it must not run before news is set.
     */
    private void refreshCommentNum() {
        CommentDataMan.getDataMan().queryCommentNum(news.getId(), "radio", new CommentDataMan.TransHandler() {
            @Override
            public void handle(Integer tran) {
                commentBtn.setText("我要发表评论" + (tran > 0 ? ("(" + tran + ")") : ""));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller started via startActivityForResult always gets RESULT_OK.
        setResult(RESULT_OK);
        try {
            // Window features must be requested before setContentView; a failure here is ignored
            // and the screen works without the progress bar.
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, -1);
        } catch (Exception e) {

        }
        setContentView(R.layout.radionewbrowser);
        timeText = (TextView) findViewById(R.id.timeText);
        commentBtn = (TextView) findViewById(R.id.commentBtn);
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block double submissions; it is re-enabled on empty input or when
                // the send callback returns.
                v.setEnabled(false);

                EditText commentText = (EditText) findViewById(R.id.commentText);
                String text = commentText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.show("评论内容不能为空");
                    v.setEnabled(true);
                    return;
                }

                CommentDataMan.getDataMan().sendComment(news, RadioNewBrowserActivity.this, text, new CommentDataMan.TransHandler() {
                    @Override
                    public void handle(Integer tran) {
                        // A positive value is treated both as success and as the new comment
                        // count; the input is cleared only then, but the button is re-enabled
                        // either way.
                        if (tran > 0) {
                            EditText commentText = (EditText) findViewById(R.id.commentText);
                            commentText.setText("");
                            commentBtn.setText("我要发表评论" + (tran > 0 ? ("(" + tran + ")") : ""));
                        }
                        commentBtn.setEnabled(true);
                    }
                });

            }
        });
        findViewById(R.id.radio_comment_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentListActivity.redirctToCommentList(news, RadioNewBrowserActivity.this);
            }
        });

        // Safe to assign after the click listeners are attached, because they read news only when
        // clicked.
        news = (Radio) getIntent().getSerializableExtra("la");
        bgImg = (ImageView) findViewById(R.id.bgImg);
        playBtn = (ImageView) findViewById(R.id.playBtn);
        favorBtn = (ImageView) findViewById(R.id.favorBtn);
        titleText = (TextView) findViewById(R.id.title);
        descText = (TextView) findViewById(R.id.desc);
        playStatus = (TextView) findViewById(R.id.playStatus);
        playImage = (ImageView) findViewById(R.id.playImage);

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three states: playing means release the player entirely (a later press starts a
                // new player), prepared or buffering only shows a hint, otherwise play the URL
                // directly through RadioMgr without the service.
                if (RadioMgr.isPlaying()) {
                    playBtn.setBackgroundResource(R.drawable.listening_play_p);
                    playStatus.setText("播放已暂停");
                    RadioMgr.release();
                } else if (RadioMgr.isPrepared()) {
                    playBtn.setBackgroundResource(R.drawable.play_bar1_btn_play);
                    ToastUtil.show("正在缓存，请等待");
                    playStatus.setText("正在缓冲");
                } else {
                    playBtn.setBackgroundResource(R.drawable.play_bar1_btn_play);
                    playStatus.setText("播放正在进行");
                    RadioMgr.play(news.getPlayUrl());
                }
            }
        });
        historyBtn = findViewById(R.id.historyBtn);
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioHistoryAc.openLP(RadioNewBrowserActivity.this);
            }
        });
        favorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The station is saved before toggling so the favourite id refers to a stored
                // record; the icon shows the state after the toggle.
                RadioDataMan.getDataMan().saveRadio(news);
                String id = String.valueOf(news.getId());
                if (RadioDataMan.getDataMan().isFavor(id)) {
                    favorBtn.setBackgroundResource(R.drawable.listenfavor);
                    RadioDataMan.getDataMan().removeFavor(id);
                } else {
                    favorBtn.setBackgroundResource(R.drawable.listenfavored);
                    RadioDataMan.getDataMan().addFavorRadio(id);
                    ToastUtil.show("已添加到我的电台");
                }
            }
        });
        findViewById(R.id.prevBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the history neighbour by the current id; null means there is none and
                // nothing changes. On a hit, the screen switches station, starts its playback,
                // saves it and redraws.
                Radio radio = RadioDataMan.getDataMan().listHistoryPrev(String.valueOf(news.getId()));
                if (radio != null) {
                    news = radio;
                    RadioMgr.startPlayService(RadioNewBrowserActivity.this, news);
                    RadioDataMan.getDataMan().saveRadio(news);
                    refreshFavor();
                    refreshDatas();
                }
            }
        });
        findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Radio radio = RadioDataMan.getDataMan().listHistoryNext(String.valueOf(news.getId()));
                if (radio != null) {
                    news = radio;
                    RadioMgr.startPlayService(RadioNewBrowserActivity.this, news);
                    RadioDataMan.getDataMan().saveRadio(news);
                    refreshFavor();
                    refreshDatas();
                }
            }
        });
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.play_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation at constant speed instead of easing at each
        // cycle.
        operatingAnim.setInterpolator(lin);
        EventBus.getDefault().register(this);
        timer = new Timer();
        // TimerTask runs on the timer's own thread, not the UI thread; the timer is cancelled in
        // onDestroy.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                RadioMgr.checkRadioOut();
            }
        }, 200, 1000);
        // Stops the other player so the two never play at once.
        ListenMgr.stop();
        RadioMgr.startPlayService(this,news);
        RadioDataMan.getDataMan().saveRadio(news);
        refreshFavor();
        instance = this;
    }

    /**
     * Errors are swallowed, so a missing station or view leaves the icon unchanged.
     */
    final void refreshFavor() {
        try {
            String id = String.valueOf(news.getId());
            if (RadioDataMan.getDataMan().isFavor(id)) {
                favorBtn.setBackgroundResource(R.drawable.listenfavored);
            } else {
                favorBtn.setBackgroundResource(R.drawable.listenfavor);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The String payload is ignored; any String event triggers a refresh. While playing,
     * intervalTime grows by the time between consecutive events: events at 1000 ms and 2000 ms add
     * 1000. playInterTime is reset to 0 in the other states, so pauses and buffering are not
     * counted.
     */
    public void onEventMainThread(String data) {
        if (RadioMgr.isPlaying()) {
            playStatus.setText("播放正在进行");
            playBtn.setBackgroundResource(R.drawable.listening_play_p);
            // The animation restarts only on entering the playing state, not on every event while
            // already playing.
            if (lastPlayStatus != 1)
                isAnimateSwitch = true;
            if (operatingAnim != null && isAnimateSwitch) {
                isAnimateSwitch = false;
                playImage.clearAnimation();
                playImage.startAnimation(operatingAnim);
            }
            lastPlayStatus = 1;

            if (playInterTime != 0)
                intervalTime += System.currentTimeMillis() - playInterTime;
            playInterTime = System.currentTimeMillis();
        } else if (RadioMgr.isPrepared()) {
            playStatus.setText("正在缓冲...");
            playBtn.setBackgroundResource(R.drawable.play_bar1_btn_play);
            // Buffering blocks an animation reset without clearing the current one.
            isAnimateSwitch = false;
            lastPlayStatus = 2;

            playInterTime = 0;
        } else {
            playStatus.setText("播放已暂停");
            playBtn.setBackgroundResource(R.drawable.play_bar1_btn_play);
            if (lastPlayStatus != 3)
                isAnimateSwitch = true;
            if (operatingAnim != null && isAnimateSwitch) {
                isAnimateSwitch = false;
                playImage.clearAnimation();
            }
            lastPlayStatus = 3;

            playInterTime = 0;
        }
        // Both timing fields are static, so the total carries over to later instances of this
        // screen; it is cast to int before formatting.
        timeText.setText(DateFormatter.formatTime((int) intervalTime));
    }

    /**
     * Restarts the rotation whenever the animation is loaded, whatever the play state.
     */
    public void playAnimate() {
        if (operatingAnim != null) {
            playImage.clearAnimation();
            playImage.startAnimation(operatingAnim);
        } else {
            if (operatingAnim != null) {
                playImage.clearAnimation();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause stops the rotation; onResume restarts it via refreshDatas.
        if (operatingAnim != null) {
            playImage.clearAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshDatas();
    }

    /**
     * The image is loaded at 40 dp. The transfer stat is sent once per screen instance, guarded by
     * isFirst, with errors ignored. Title and remark are only overwritten when non-empty, so
     * switching to a station without them keeps the previous text.
     */
    final void refreshDatas() {
        if (news != null && !TextUtils.isEmpty(news.getImgUrl()))
            ImageLoader2.loadImage(playImage, news.getImgUrl(), DimensionUtil.dipToPx(this, 40.0F));
        playAnimate();
        refreshCommentNum();
        if (isFirst) {
            isFirst = false;
            //记录转发数
            try {
                TataDataMan.getDataMan().transferStat(String.valueOf(news.getId()), "radio");
            } catch (Exception e) {
            }
        }
        //刷新数据
        if (!TextUtils.isEmpty(news.getName())) {
            titleText.setText(news.getName());
        }
        if (!TextUtils.isEmpty(news.getRemark())) {
            descText.setText(news.getRemark());
        }
    }

    Radio news;
    private TextView timeText;
    private ImageView bgImg;
    ImageView playBtn, favorBtn;

    TextView playStatus;
    private ImageView playImage;
    private ImageView pauseImage;
    TextView commentBtn;
    Animation operatingAnim;

    public static long playInterTime = 0;
    public static long intervalTime = 0;
    private TextView titleText;
    private TextView descText;

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        timer.cancel();
        // The preference defaults to true, so by default playback continues after the screen is
        // destroyed; the player is released only when it is explicitly false.
        if (!SuperDataMan.getPref(SuperDataMan.SETTING_PLAY_CLOSE, true))
            RadioMgr.release();

        instance = null;
        super.onDestroy();
    }

    private Timer timer;

    private boolean isFirst = true;

    /**
     * The listener is notified after the normal finish, on every finish call.
     */
    @Override
    public void finish() {
        super.finish();
        if (finishListener != null) {
            finishListener.finish(this);
        }
    }

    /**
     * Only one listener is held, static and shared by all instances; each call replaces it, and it
     * stays set after the screen is gone.
     */
    public static void setFinishListener(RadioFinishListener finishListener) {
        RadioNewBrowserActivity.finishListener = finishListener;
    }

    private static RadioFinishListener finishListener;

    public interface RadioFinishListener {
        public void finish(Context context);
    }

}
