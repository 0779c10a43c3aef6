/*
 * Builds a self-contained video player widget in code: a full-size VideoPlayView, a stretched
 * cover image with a centred play icon and loading spinner, a close button, and a bottom bar
 * holding play/pause, a seek bar, a time label and a full-screen button. Playback flows from
 * play(), which may ask about non-Wi-Fi use, to directPlay(), which hands loading to the ad's
 * strategy. The prepared listener then resumes from the position saved for the URL, starts the 100
 * ms progress loop on myHandler and reports the start. stop(), completion and errors restore the
 * cover state and notify VideoListener and VideoConversionTracker. setVideoAd must be called
 * before play(), visible() or any click, since most paths dereference mVideoAd without checking
 * it.
 */
package com.tormevex.etool.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.etool.R;
import com.tormevex.etool.book.DensityUtil;
import com.tormevex.etool.common.LogUtil;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.ImageLoader2;
import com.tormevex.etool.util.WifiUtil;
import com.tormevex.etool.listen.ListenMgr;
import com.tormevex.etool.radio.RadioMgr;

public class MediaView extends RelativeLayout {

    Button playIcon;
    VideoPlayView videoPlayView;
    ImageView coverImage;
    RelativeLayout controller;
    Button startBtn;
    Button closeBtn;
    TextView endTime;
    ProgressBar progressBar;
    /**
     * When true, user drags on the seek bar no longer seek the video or move
     * palyerCurrentPosition; it starts false here.
     */
    boolean isOnline = false;
    /**
     * Set only by the start-button toggle; pause() and stop() leave it as it is.
     */
    boolean isPaused = false;
    /**
     * Delay in milliseconds before HIDE_CONTROLER is posted once the user lets go of the seek bar.
     */
    private static final int TIME = 687 - 1;
    public static final int VIDEO_ID = 1;
    public static final int START_BTN_ID = 2;
    public static final int FULLSCREEN_BTN_ID = 3;
    public static final int ENDTIME_TEXT_ID = 4;
    public static final int STARTTIME_TEXT_ID = 5;
    private TextView startTime;
    /**
     * What codes for myHandler; only PROGRESS_CHANGED has a case in handleMessage.
     */
    private static final int HIDE_CONTROLER = 1;
    private static final int PROGRESS_CHANGED = 0;
    /**
     * Minimum horizontal distance, in dp, that one scroll event must cover before the position
     * moves by a 3000 ms step.
     */
    private static final float STEP_PROGRESS = 2f;// 设定进度滑动时的步长，避免每次滑动都改变，导致改变过快
    private static final int GESTURE_MODIFY_PROGRESS = 1;
    private static final int GESTURE_MODIFY_VOLUME = 2;
    AudioManager audiomanager;// 音频管理器
    int maxVolume, currentVolume;// 最大音量，当前音量
    private static final float STEP_VOLUME = 2f;
    SeekBar skbProgress;
    GestureDetector gestureDetector;
    boolean firstScroll = false;// 每次触屏事件中，首次 的滑动
    /**
     * Holds 0 while no direction is chosen, or GESTURE_MODIFY_PROGRESS or GESTURE_MODIFY_VOLUME
     * for the rest of the current touch; reset on ACTION_UP.
     */
    int GESTURE_FLAG = 0;// 1：调节进度；2：调节音量；
    /**
     * Working seek target in milliseconds, shared by seek-bar drags and horizontal swipes.
     */
    long palyerCurrentPosition = 0;// 当前播放进度
    /**
     * Set from the player in onPrepared; the swipe forward clamp depends on it, so before
     * preparation it is 0.
     */
    long playerDuration = 0;// 媒体总时长
    NativeVideoAd mVideoAd;
    /**
     * Stamped by directPlay so the start report can include the time between load request and
     * preparation.
     */
    long clickTime = 0;

    /**
     * Each constructor ends in init(), so a view created in code and one inflated from XML get the
     * same children and listeners.
     */
    public MediaView(Context context) {
        super(context);
        init();
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MediaView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Children are added in drawing order: video, close button, controller, cover, spinner, play
     * icon. The cover therefore hides the video and the bar, and the spinner and icon sit on top
     * of the cover.
     */
    public void init() {
        audiomanager = (AudioManager) getContext().getSystemService(
                Context.AUDIO_SERVICE);
        this.setBackgroundColor(Color.BLACK);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        videoPlayView = new VideoPlayView(getContext());
        // The ID lets the controller anchor to the video with ALIGN_BOTTOM.
        videoPlayView.setId(VIDEO_ID);
        videoPlayView.setLayoutParams(lp);
        this.addView(videoPlayView);


        //close btn
        closeBtn = new Button(getContext());
        int btnSize = DensityUtil.dip2px(getContext(), 36);
        lp = new RelativeLayout.LayoutParams(btnSize, btnSize);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeBtn.setBackgroundDrawable(Drawables.VIDEO_CLOSE.decodeImage(getContext()));
        closeBtn.setLayoutParams(lp);
        this.addView(closeBtn);


        int controllerHeight = DensityUtil.dip2px(getContext(), 40);
        controller = new RelativeLayout(getContext());
        lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, controllerHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Aligns the bar with the bottom edge of the video, so it overlays the last 40 dp of the
        // picture.
        lp.addRule(ALIGN_BOTTOM, VIDEO_ID);
        controller.setLayoutParams(lp);
        controller.setBackgroundDrawable(Drawables.VIDEO_BOTTOM_BG.decodeImage(getContext()));
        this.addView(controller);

        startBtn = new Button(getContext());
        startBtn.setId(START_BTN_ID);
        int startBtnSize = DensityUtil.dip2px(getContext(), 25);
        lp = new RelativeLayout.LayoutParams(startBtnSize, startBtnSize);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        // setMargins takes raw pixels, so these gaps are not scaled by screen density like the
        // button sizes are.
        lp.setMargins(15, 0, 5, 0);
        startBtn.setBackgroundResource(R.drawable.btn_play);
        startBtn.setLayoutParams(lp);
        controller.addView(startBtn);

        fullScreenBtn = new Button(getContext());
        fullScreenBtn.setId(FULLSCREEN_BTN_ID);
        startBtnSize = DensityUtil.dip2px(getContext(), 25);
        lp = new RelativeLayout.LayoutParams(startBtnSize, startBtnSize);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        lp.setMargins(5, 0, 15, 0);
        fullScreenBtn.setBackgroundDrawable(Drawables.VIDEO_FULLSCREEN.decodeImage(getContext()));
        fullScreenBtn.setBackgroundResource(R.drawable.btn_fullscreen);
        fullScreenBtn.setLayoutParams(lp);
        controller.addView(fullScreenBtn);

        endTime = new TextView(getContext());

        endTime.setId(ENDTIME_TEXT_ID);

        lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        // Places the time label immediately before the full-screen button; the seek bar then
        // anchors to this label.
        lp.addRule(LEFT_OF, FULLSCREEN_BTN_ID);
        lp.setMargins(8, 0, 22, 0);
        endTime.setText("00:00");
        endTime.setTextColor(Color.WHITE);
        endTime.setTextSize(14);
        endTime.setLayoutParams(lp);
        controller.addView(endTime);

        this.startTime = new TextView(getContext());
        startTime.setId(STARTTIME_TEXT_ID);
        lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        lp.addRule(RIGHT_OF, START_BTN_ID);
        lp.setMargins(15, 0, 8, 0);
        startTime.setText("00:00");
        startTime.setTextColor(Color.WHITE);
        startTime.setTextSize(14);
        startTime.setLayoutParams(lp);

        int proBarHeight = DensityUtil.dip2px(getContext(), 30);
        skbProgress = new SeekBar(getContext());
        lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, proBarHeight);

        // Anchoring on both sides stretches the seek bar between the start button and the time
        // label, despite WRAP_CONTENT.
        lp.addRule(RIGHT_OF, START_BTN_ID);
        lp
                .addRule(LEFT_OF, ENDTIME_TEXT_ID);
        lp.addRule(CENTER_VERTICAL);
        skbProgress.setIndeterminate(false);
        skbProgress.setThumbOffset(50);
        skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        skbProgress.setLayoutParams(lp);
        controller.addView(skbProgress);

        coverImage = new ImageView(getContext());
        lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        coverImage.setLayoutParams(lp);
        // FIT_XY stretches the cover to the whole view without keeping its aspect ratio.
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(coverImage);


        int progressbarSize = DensityUtil.dip2px(getContext(), 40);

        progressBar = new ProgressBar(getContext());
        lp = new RelativeLayout.LayoutParams(progressbarSize, progressbarSize);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(lp);
        this.addView(progressBar);


        //中间的播放按钮
        playIcon = new Button(getContext());
        int iconSize = DensityUtil.dip2px(getContext(), 70);
        lp = new RelativeLayout.LayoutParams(iconSize, iconSize);
        lp.addRule(CENTER_IN_PARENT);
        playIcon.setBackgroundDrawable(Drawables.VIDEO_PLAY.decodeImage(getContext()));
        playIcon.setLayoutParams(lp);
        this.addView(playIcon);
        // The play icon and the cover both start playback through play(), so the Wi-Fi check and
        // the click record apply to either.
        playIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                play();
            }
        });
        coverImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                play();
            }
        });

        // Created with no Looper argument, so it binds to the thread running init (the UI thread)
        // and its messages may touch views.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case PROGRESS_CHANGED:
                        int currentMsec = videoPlayView.getCurrentPosition();
                        skbProgress.setProgress(currentMsec);

                        // The buffer percentage is scaled to the bar's max, which is the duration
                        // in ms; for example, a 120000 ms clip buffered to 50% gives 60000.
                        int percent = videoPlayView.getBufferPercentage();
                        skbProgress.setSecondaryProgress(percent * skbProgress.getMax() / 100);

                        // While playing, the label shows time remaining: duration 95000 and
                        // position 20000 give 75 s, which is shown as "01:15".
                        int times = (videoPlayView.getDuration() - videoPlayView.getCurrentPosition()) / 1000;
                        int m = times / 60;
                        int s = times % 60;
                        endTime.setText(String.format("%02d:%02d", m, s));

                        // Reposts itself every 100 ms; the loop ends only when something removes
                        // PROGRESS_CHANGED, as stop() and onPrepared do.
                        sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        fullScreenBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                fullScreen();
            }
        });

        // Closing stops playback, finishes the hosting activity if there is one, and resets the
        // saved position to 0 so the next play starts from the beginning.
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
                Context con = getContext();
                if (attachActivity != null) {
                    attachActivity.finish();
                }
                if (attachActivity != null) {
                    // stopMedia is called only when the view is attached to an activity and the
                    // flag marks full-screen mode.
                    if (isFullScreen == 1) {
                        TTVideoActivity.stopMedia();
                    }
                }
                VideoHelper.saveLastVideoPosition(con, mVideoAd.getVideoUrl(), 0);
            }
        });
        // 开始按钮、视频区域和整个控件共用的点击处理
        View.OnClickListener clickListener =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mVideoAd.getStrategy().isClearScreen() && isFullScreen == 0) {
                            fullScreen();
                        } else if (view == videoPlayView
                                || (videoPlayView.isPlaying() && view == MediaView.this)) {

                            if (controller.getVisibility() == INVISIBLE) {
                                controller.setVisibility(VISIBLE);
                                closeBtn.setVisibility(VISIBLE);
                            } else {
                                controller.setVisibility(INVISIBLE);
                                closeBtn.setVisibility(GONE);
                            }
                        } else if (view == startBtn) {
                            // Dropping any pending hide message first keeps at most one queued
                            // when play is resumed below.
                            myHandler.removeMessages(HIDE_CONTROLER);

                            // Pauses only when actually playing and not already marked paused;
                            // every other case, including a stopped player, falls through to
                            // start().
                            if (!isPaused && videoPlayView.isPlaying()) {
                                videoPlayView.pause();

                                isPaused = true;

                                if (videoListener != null) {
                                    videoListener.onPause(MediaView.this, mVideoAd);
                                }

                                startBtn.setBackgroundResource(R.drawable.btn_play);
                            } else {
                                isPaused = false;
                                videoPlayView.start();
                                startBtn.setBackgroundResource(R.drawable.btn_pause);

                                myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER,
                                        6868);
                            }
                        }
                    }
                };
        startBtn.setOnClickListener(clickListener);
        videoPlayView.setOnClickListener(clickListener);
        setOnClickListener(clickListener);

        // Errors stop playback and show the play icon again. The tracker receives -1 rather than
        // the player's what/extra codes, and returning false reports the error as not handled.
        videoPlayView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                videoPlayView.stopPlayback();
                playIcon.setVisibility(View.VISIBLE);

                //统计信息
                VideoConversionTracker.reportVideoError(mVideoAd.getNativeResponse(), getContext(), -1, isFullScreen);

                if (videoListener != null) {
                    videoListener.onError(MediaView.this, mVideoAd);
                }
                return false;
            }
        });

        this.coverImage.setVisibility(GONE);
        // Runs once the strategy-loaded source is ready. It records the duration on the ad and the
        // seek bar, shows the total length, resumes from the saved position, starts, restarts the
        // progress loop and hides the spinner, bar and icon, then notifies the listener.
        videoPlayView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                int dura = videoPlayView.getDuration();
                mVideoAd.setDura(dura);
                skbProgress.setMax(dura);
                playerDuration = dura;

                int times = dura / 1000;
                int m = times / 60;
                int s = times % 60;
                endTime.setText(String.format("%02d:%02d", m, s));

                // The position comes from VideoHelper per URL: fullScreen() stores the current
                // position, while close and completion store 0.
                int lasetPositon = VideoHelper.getLastVideoPosition(getContext(), mVideoAd.getVideoUrl());
                videoPlayView.seekTo(lasetPositon);
                videoPlayView.start();
                startBtn.setBackgroundResource(R.drawable.btn_pause);
                // Removing first ensures a re-prepare, as in cycle play, does not run two progress
                // loops at once.
                myHandler.removeMessages(PROGRESS_CHANGED);
                myHandler.sendEmptyMessage(PROGRESS_CHANGED);
                progressBar.setVisibility(GONE);
                videoPlayView.setVisibility(VISIBLE);

                controller.setVisibility(INVISIBLE);
                playIcon.setVisibility(GONE);

                if (videoListener != null) {
                    videoListener.onStart(MediaView.this, mVideoAd);
                }
                controller.setVisibility(INVISIBLE);
                closeBtn.setVisibility(INVISIBLE);

                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                int mWinWidth = dm.widthPixels;
                int mWinHeight = dm.heightPixels;


                // Fits the video to the window width and keeps its proportions; the second
                // argument is the scaled height. For example, a 1280x720 video in a
                // 1080-pixel-wide window gives 1080*720/1280 = 607.
                int w = videoPlayView.getVideoWidth();
                int h = videoPlayView.getVideoHeight();
                int ih = mWinHeight - 25;
                int iw = mWinWidth * h / w;
                videoPlayView.setVideoScale(mWinWidth, iw);


                //report video start
                VideoConversionTracker.reportVideoStart(mVideoAd.getNativeResponse(), getContext(), dura, System.currentTimeMillis() - clickTime, isFullScreen);
                // After 400 ms the cover is hidden, and any ListenMgr or RadioMgr playback is
                // stopped or released so only the video's audio plays.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        coverImage.setVisibility(GONE);
                        if (ListenMgr.isPlaying()) {
                            ListenMgr.stop();
                        }
                        if (RadioMgr.isPlaying()) {
                            RadioMgr.release();
                        }
                    }
                }, 400);
            }

        });

        // On completion the saved position is reset to 0. With cycle play the strategy reloads the
        // same ad, which leads to a new onPrepared; otherwise stop() restores the cover. The end
        // report uses the duration stored on the ad in onPrepared.
        videoPlayView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (videoListener != null) {
                    videoListener.onStop(MediaView.this, mVideoAd);
                }
                VideoHelper.saveLastVideoPosition(getContext(), mVideoAd.getVideoUrl(), 0);

                if (mVideoAd.getStrategy().isCyclePlay()) {
                    mVideoAd.getStrategy().loadVideo(mVideoAd, videoPlayView, getContext());
                } else {
                    stop();
                }

                if (controller != null) {
                    controller.setVisibility(GONE);
                }

                //report video end
                VideoConversionTracker.reportVideoEnd(mVideoAd.getNativeResponse(), getContext(), mVideoAd.getDura(), isFullScreen);
            }
        });

        controller.setVisibility(INVISIBLE);
        closeBtn.setVisibility(INVISIBLE);
    }

    /**
     * Seeks on every user-driven change while dragging, not only on release; programmatic updates
     * from the progress loop arrive with fromUser false and are ignored.
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (fromUser) {
                if (!isOnline) {
                    videoPlayView.seekTo(progress);
                    palyerCurrentPosition = progress;
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            myHandler.removeMessages(HIDE_CONTROLER);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            myHandler
                    .sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
        }
    }

    /**
     * When set, close and full-screen finish this activity instead of only stopping playback or
     * opening a new full-screen screen.
     */
    Activity attachActivity;
    /**
     * 0 for inline and 1 for full screen; passed to every tracker report and checked by the click
     * and sound logic.
     */
    int isFullScreen;
    private Button fullScreenBtn;

    /**
     * A separate plain Handler for delayed Runnables, so removeMessages calls on myHandler never
     * cancel them.
     */
    Handler handler = new Handler();

    /**
     * Saves the current position so the next preparation resumes there, and caches the ad under
     * its URL. It pauses and notifies the listener, then either finishes the attached activity or
     * launches the full-screen activity.
     */
    final void fullScreen() {
        int currentPostion = videoPlayView.getCurrentPosition();
        VideoHelper.saveLastVideoPosition(getContext(), mVideoAd.getVideoUrl(), currentPostion);
        VideoTransitionCache.
                getVideoTransitionCache().put(mVideoAd.getVideoUrl(), mVideoAd);
        videoPlayView.pause();
        if (videoListener != null) {
            videoListener.onPause(MediaView.this, mVideoAd);
        }
        if (attachActivity != null) {
            attachActivity.finish();
        } else {
            openVideo(getContext(), mVideoAd.getVideoUrl());
        }
    }

    /**
     * Acts only when the strategy disables voice. It then changes the global music stream volume:
     * 0 inline, 5 in full screen.
     */
    public void setVideoSound() {
        if (!mVideoAd.getStrategy().isPlayVoice()) {

            if (isFullScreen == 0) {
                audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
                audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
            }
        }
    }

    /**
     * Must run before any touch reaches onTouch, because it creates the gestureDetector that both
     * touch paths use. It also reads maxVolume for the percentage shown while changing volume.
     */
    public void initVolume() {
        maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {
                // The first scroll after onDown picks the mode for the whole touch: mostly
                // horizontal, ties included, means progress, otherwise volume.
                if (firstScroll) {
                    // 以按下后第一次滑动的方向决定本次手势调节进度还是音量
                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                        // 横向移动不小于纵向移动
                        GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
                        // Snapshot of the real position so the 3000 ms steps start from where
                        // playback is.
                        palyerCurrentPosition = videoPlayView.getCurrentPosition();
                    } else {
                        // 纵向移动大于横向移动
                        GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
                    }
                }

                if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {// 横向移动大于纵向移动
                        // 向左滑动，则使当前进度后退一个步长
                        if (distanceX >= DensityUtil.dip2px(
                                getContext(), STEP_PROGRESS)) {
                            if (palyerCurrentPosition > 3000) {// 避免超出
                                palyerCurrentPosition -= 3000;
                            } else {
                                palyerCurrentPosition = 0;
                            }
                        } // 向右滑动，则使当前进度快进一个步长
                        else if (distanceX <= -DensityUtil.dip2px(
                                getContext(), STEP_PROGRESS)) {
                            // Forward steps add 3000 ms only while more than 16000 ms remain;
                            // otherwise the target jumps to 10000 ms before the end. With a 60000
                            // ms duration, 43000 goes to 46000, and then 46000 goes to 50000.
                            if (palyerCurrentPosition < (playerDuration - 16000)) {// 避免超出
                                palyerCurrentPosition += 3000;
                            } else {
                                palyerCurrentPosition = playerDuration - 10000;
                            }
                        }
                    }
                    // 按当前进度跳转
                    videoPlayView.seekTo((int) palyerCurrentPosition);
                } else if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {
                    // Volume is re-read on each event, so buttons pressed during the gesture are
                    // respected. A positive distanceY means the finger moved up, which raises the
                    // volume up to maxVolume.
                    currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (Math.abs(distanceY) > Math.abs(distanceX)) {// 纵向移动大于横向移动
                        if (distanceY >= DensityUtil.dip2px(
                                getContext(), STEP_VOLUME)) {// 音量调大,注意横屏时的坐标体系,尽管左上角是原点，但横向向上滑动时distanceY为正
                            if (currentVolume < maxVolume) {
                                currentVolume++;
                            }
                        } else if (distanceY <= -DensityUtil
                                .dip2px(getContext(), STEP_VOLUME)) {// 音量调小
                            if (currentVolume > 0) {
                                currentVolume--;
                                if (currentVolume == 0) {// 静音提示

                                    Toast.makeText(getContext(), "已静音", 1000).show();
                                }
                            }
                        }

                        // Integer percent of the stream maximum; for example, 6 of 15 shows "40%".
                        int percentage = (currentVolume * 100) / maxVolume;

                        Toast.makeText(getContext(), "" + percentage + "%", 1000).show();
                        // 变更声音
                        audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                currentVolume, 0);
                    }
                }
                // Cleared after the first event so later scrolls in the same touch keep the chosen
                // mode.
                firstScroll = false;// 第一次scroll执行完成，修改标志
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Marks the start of a new touch so the next scroll decides the mode again.
                firstScroll = true;// 设定是触摸屏幕后第一次scroll的标志
                return false;
            }
        });
        gestureDetector.setIsLongpressEnabled(true);
        // 监听触摸
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Clearing the mode on finger-up means a later scroll without a fresh onDown
                // changes neither progress nor volume.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    GESTURE_FLAG = 0;// 手指离开屏幕后，重置调节音量或进度的标志
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Same logic as the listener installed by initVolume, for callers that forward events
     * themselves; gestureDetector must already exist.
     */
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GESTURE_FLAG = 0;// 手指离开屏幕后，重置调节音量或进度的标志
        }
        return gestureDetector.onTouchEvent(event);
    }

    Handler myHandler;

    /**
     * Replacing the ad resets the view to its cover state through update().
     */
    public void setVideoAd(NativeVideoAd nativeVideoAd) {
        this.mVideoAd = nativeVideoAd;
        update();
    }

    /**
     * Sets the play drawable on the start button and notifies the listener. isPaused is left
     * unchanged.
     */
    public void pause() {
        // The progress loop is not stopped here, so the seek bar and remaining time keep
        // refreshing while paused.
        startBtn.setBackgroundResource(R.drawable.btn_play);
        videoPlayView.pause();

        if (videoListener != null) {
            videoListener.onPause(MediaView.this, mVideoAd);
        }
    }

    /**
     * Returns to the idle look: cover and play icon shown, spinner and video hidden, load flag
     * cleared. An empty cover URL is only logged, and the loader is still called with it.
     */
    public void update() {
        if (TextUtils.isEmpty(mVideoAd.getCoverImageUrl())) {
            LogUtil.log("can't render cover image,cover image is null");
        }
        videoPlayView.setStartLoad(false);
        this.coverImage.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(GONE);
        videoPlayView.setVisibility(View.GONE);
        ImageLoader2.displayImage(coverImage, mVideoAd.getCoverImageUrl());
    }


    /**
     * Called when the view becomes visible: it auto-plays if the strategy allows and records an
     * impression when a native response exists.
     */
    public void visible() {
        if (mVideoAd.getStrategy().isVisiblePlay()) {
            play();
        }

        //统计展示
        if (mVideoAd.getNativeResponse() != null) {
            mVideoAd.getNativeResponse().recordImpression(this);
        }
    }

    public void invisible() {
        stop();
    }

    /**
     * Does nothing while already playing. The click is recorded before the Wi-Fi check, so it
     * counts even if the user then cancels the dialog.
     */
    public void play() {
        if (!videoPlayView.isPlaying()) {
            if (mVideoAd == null) {
                LogUtil.log("play exception!media view can't found video data");
                return;
            }

            //统计点击
            mVideoAd.getNativeResponse().recordClick(this);

            // The dialog appears only when the strategy asks for it, a network is available and it
            // is not Wi-Fi; with no network, play goes straight to directPlay.
            if (mVideoAd.getStrategy().isWifiRemind()
                    && NetworkUtil.isNetworkAvailable(getContext())
                    && !WifiUtil.isWifi(getContext())) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(
                        getContext());
                dialog.setTitle("播放提示");
                dialog.setMessage("当前为非wifi联网，你是否要继续播放？");
                dialog.setPositiveButton("继续播放",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                directPlay();
                            }
                        });
                dialog.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                dialog.create().show();
            } else {
                directPlay();
            }
        }
    }

    /**
     * Entry point that skips the Wi-Fi prompt and the click record. It returns early while playing
     * or while the view reports a load in progress; stop() and update() clear that flag.
     */
    public void directPlay() {
        //如果正在播放，则返回
        if (videoPlayView.isPlaying()) {
            return;
        }

        //如果正在加载中，则返回
        if (videoPlayView.isStartLoad()) {
            return;
        }

        //记录视频播放开始
        clickTime = System.currentTimeMillis();
        mVideoAd.getStrategy().loadVideo(mVideoAd, videoPlayView, getContext());

        // The spinner stays visible until onPrepared hides it, or until stop() or an error
        // replaces it.
        progressBar.setVisibility(VISIBLE);
        videoPlayView.setVisibility(VISIBLE);

        playIcon.setVisibility(View.GONE);
    }

    /**
     * Resets the UI to the cover state and ends the progress loop. The stop report is sent only if
     * the player is still playing, with the current position. The video view itself is hidden 200
     * ms later through the separate handler.
     */
    public void stop() {
        videoPlayView.setStartLoad(false);
        coverImage.setVisibility(VISIBLE);
        progressBar.setVisibility(View.GONE);
        playIcon.setVisibility(VISIBLE);
        controller.setVisibility(View.GONE);
        closeBtn.setVisibility(GONE);

        myHandler.removeMessages(PROGRESS_CHANGED);

        //视频停止统计
        if (videoPlayView.isPlaying()) {
            int currentPos = videoPlayView.getCurrentPosition();
            VideoConversionTracker.reportVideoStop(mVideoAd.getNativeResponse(), getContext(), mVideoAd.getDura(), currentPos, isFullScreen);
        }

        if (videoListener != null) {
            videoListener.onStop(MediaView.this, mVideoAd);
        }


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoPlayView.setVisibility(GONE);
            }
        }, 200);
    }


    /**
     * Registers this view with the full-screen activity before launching it with the URL under
     * "videourl". FLAG_ACTIVITY_NEW_TASK lets the view's context start it even when that context
     * is not an Activity.
     */
    public void openVideo(Context context, String videoUrl) {
        TTVideoActivity.setMediaViewRefer(this);
        Intent intent = new Intent(getContext(), TTVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("videourl", videoUrl);
        getContext().startActivity(intent);
    }


    VideoListener videoListener;

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * Callbacks run from the player and click handlers: onStart after preparation, onPause from
     * the start button, pause() and fullScreen(), onStop from stop() and completion, and onError
     * from the player's error listener.
     */
    public static interface VideoListener {
        public void onPause(MediaView view, NativeVideoAd nativeVideoAd);

        public void onStart(MediaView view, NativeVideoAd nativeVideoAd);

        public void onStop(MediaView view, NativeVideoAd nativeVideoAd);

        public void onError(MediaView view, NativeVideoAd nativeVideoAd);
    }


    public int getCurrentPosition() {
        return this.videoPlayView.getCurrentPosition();
    }

    /**
     * After preparation the bar's max is the duration in milliseconds, so its progress values are
     * positions in ms.
     */
    public SeekBar getSeekBar() {
        return skbProgress;
    }
}
