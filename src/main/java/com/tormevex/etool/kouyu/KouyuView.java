/*
 * Provides a speaking-practice panel: it plays a reference clip from speakUrl, records the user
 * through a PublishAudioRecorder, and scores the recognised text against speakText. A Timer posts
 * refreshStatus to the UI thread once a second. Each tick updates both playback rings, advances
 * the recording ring against speakTime plus one second, stops the recording when that window ends,
 * and calls compareText. compareText scores only text that has changed. updateTranslate uploads
 * each phrase's recording once on a background thread, then passes the returned URL to
 * TranslateDataMan and postBean back on the UI thread.
 */
package com.tormevex.etool.kouyu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.etool.R;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.comment.CommentResponseHandler;
import com.tormevex.etool.util.FileUploader;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.readfollow.FollowReadUtils;
import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.etool.translate.TranslateDataMan;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.view.RoundProgressBar;
import com.tormevex.etool.wordbook.AudioMgr;
import com.tormevex.etool.wordbook.AudioPlayerCallback;
import com.tormevex.publish.view.AudioMarkType;
import com.tormevex.publish.view.AudioMarkerListener;
import com.tormevex.publish.view.AudioPlayerActionListener;
import com.tormevex.publish.view.AudioRecorderActionListener;
import com.tormevex.publish.view.AudioTranslateListener;
import com.tormevex.publish.view.PublishAudioRecorder;
import com.tencent.mm.sdk.platformtools.Log;

import org.json.JSONObject;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class KouyuView extends RelativeLayout implements View.OnClickListener {
    private RoundProgressBar playProgressBar;
    private ImageView playBtn;
    private RoundProgressBar recordProgressBar;
    private ImageView recordBtn;
    private PublishAudioRecorder mAudioRecorder;
    private ImageView playInputBtn;
    private RoundProgressBar playInputProgressBar;
    /**
     * Keyed by speakText. A non-null entry means an upload for that phrase has already started, so
     * updateTranslate skips it. startRecord removes the entry so that a new attempt can upload
     * again.
     */
    private Map<String, String> statMap = new HashMap<String, String>();


    public KouyuView(Context context) {
        super(context);

        init();
    }


    public KouyuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public KouyuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setScoresText(TextView scoresText) {
        // Optional. When this is null, updateScores still marks up compareTextView but shows no
        // score.
        this.scoresText = scoresText;
    }


    private TextView scoresText;

    private void init() {
        // Inflates kouyu_view into this layout itself (attach true), so the findViewById calls
        // below search this view's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.kouyu_view, this, true);
        mAudioRecorder = (PublishAudioRecorder) findViewById(R.id.lv_record);
        recordBtn = (ImageView) findViewById(R.id.recordBtn);
        playBtn = (ImageView) findViewById(R.id.playBtn);
        playInputBtn = (ImageView) findViewById(R.id.playInputBtn);
        recordProgressBar = (RoundProgressBar) findViewById(R.id.recordProgressBar);
        playProgressBar = (RoundProgressBar) findViewById(R.id.playProgressBar);
        playInputProgressBar = (RoundProgressBar) findViewById(R.id.playInputProgressBar);

        // Each button and the progress ring around it lead to the same branch in onClick, so a tap
        // on either one acts the same.
        recordBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        playInputBtn.setOnClickListener(this);
        recordProgressBar.setOnClickListener(this);
        playProgressBar.setOnClickListener(this);
        playInputProgressBar.setOnClickListener(this);

        // All three rings share one style: no percentage text, a stroke width of 3 and the app's
        // main colour.
        recordProgressBar.setTextIsDisplayable(false);
        recordProgressBar.setRoundWidth(3);
        recordProgressBar.setCricleProgressColor(this.getContext().getResources().getColor(R.color.main_color));

        playProgressBar.setTextIsDisplayable(false);
        playProgressBar.setRoundWidth(3);
        playProgressBar.setCricleProgressColor(this.getContext().getResources().getColor(R.color.main_color));

        playInputProgressBar.setTextIsDisplayable(false);
        playInputProgressBar.setRoundWidth(3);
        playInputProgressBar.setCricleProgressColor(this.getContext().getResources().getColor(R.color.main_color));


        mAudioRecorder.setAudioMarkerListener(new AudioMarkerListener() {
            @Override
            public void onAudioMark(String audioMark, AudioMarkType markType, long timestamp) {
            }
        });

        mAudioRecorder.setAudioTranslateListener(new AudioTranslateListener() {
            @Override
            public void onAudioTranslateInput(String input, boolean isStart, long time) {
            }

            @Override
            public void onAudioTranslateOutput(String result) {
            }
        });


        mAudioRecorder
                .setAudioRecorderActionListener(new AudioRecorderActionListener() {
                    @Override
                    public void onRecordSuccess(String audioPath, long length,
                                                int sendAudioOptions) {
                    }

                    @Override
                    public void onRecordStart() {
                        TranslateDataMan.getDataMan().setTranslateText("");
                    }

                    @Override
                    public void onRecordError() {
                    }
                });

        // Refresh the progress bars once a second on the UI thread
        startTimer();


        RecognitionDataMan.getDataMan().setEnLanguage();
    }

    /**
     * Scores the latest recognised text against speakText, but only when it differs, ignoring
     * case, from the text scored last time, so repeated ticks with the same text do nothing. It
     * returns early until compareTextView and speakText are both set and some text has been
     * recognised.
     */
    public void compareText() {
        if(compareTextView == null) return;
        if(speakText == null) return;

        String tt = mAudioRecorder.getTranslateText().toString();

        Log.w("kouyuview", "compare text:" + tt);

        if (tt == null)
            return;

        if (TextUtils.isEmpty(tt))
            return;


        // For example, if the last text was "Hello world", then "hello world" counts as unchanged
        // and is skipped, while "hello word" is scored again.
        if (lastCompareTranslateText == tt
                || (lastCompareTranslateText != null && lastCompareTranslateText
                .equalsIgnoreCase(tt))) {

        } else {
            // While recording is still running the upload waits. refreshStatus calls
            // updateTranslate itself once the recording window closes.
            if (!mAudioRecorder.isRecordingActive()) {
                updateTranslate();
            }

            // Saved before scoring, so the next tick with the same text is skipped whatever
            // updateScores does.
            lastCompareTranslateText = tt;
            KouyuDataMan.getDataMan().saveKouyuStat(speakText, tt);
            updateScores(tt);
        }
    }


    /**
     * Marks up compareTextView through FollowReadUtils, then shows the numeric score with its
     * suffix, or the perfect message at exactly 100. If either helper throws, the exception is
     * caught here and scoresText keeps its previous text.
     */
    private void updateScores(String tt) {
        try {



            FollowReadUtils.populateTranslateReads(compareTextView, tt, speakText);

            int mbr = FollowReadUtils.markReadScores(tt, speakText);
            String markText = mbr + "分";
            if (mbr == 100) {
                markText = "100  perfect!!!";
            }

            if (scoresText != null) {
                scoresText.setText(markText);
                scoresText.setVisibility(VISIBLE);
            }
        } catch (Exception e) {


        }
    }

    public TextView getCompareTextView() {
        return compareTextView;
    }

    public void setCompareTextView(TextView compareTextView) {
        this.compareTextView = compareTextView;
    }

    private TextView compareTextView;
    private String lastCompareTranslateText = "";

    Timer timer;
    Handler handler = new Handler();

    /**
     * Runs every 1000 ms with no initial delay. A TimerTask runs on the Timer's own thread, so the
     * work is posted to the Handler created with this view, and refreshStatus runs on that view's
     * thread.
     */
    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshStatus();
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init has already started a timer, so the first attach does nothing here. This restarts
        // the refresh only after onDetachedFromWindow has cancelled the timer and cleared the
        // field.
        if (timer == null) {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the once-a-second callbacks. Setting the field to null lets
        // onAttachedToWindow build a new Timer, because a cancelled Timer cannot schedule again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Only a progress strictly between 0 and 100 counts as playing. Both 0 and 100 count as idle.
     */
    private boolean isPlaying() {
        int progress = AudioMgr.getPlayProgress(speakUrl);

        if (progress > 0 && progress < 100) {
            return true;
        }

        return false;
    }

    final void refreshStatus() {
        int progress = AudioMgr.getPlayProgress(speakUrl);

        if (progress > 0 && progress < 100) {
            playProgressBar.setProgress(progress);
        } else {
            playProgressBar.setProgress(0);
        }


        progress = AudioMgr.getPlayProgress(mAudioRecorder.getVoicePath());

        if (progress > 0 && progress < 100) {
            playInputProgressBar.setProgress(progress);
        } else {
            playInputProgressBar.setProgress(0);
        }

        // Time elapsed since startRecord. Before any recording startAudioTime is 0, so dur equals
        // the current epoch time and always falls into the idle branch.
        long dur = System.currentTimeMillis() - startAudioTime;

        // The recording window is speakTime plus one second, in milliseconds. For example, a
        // speakTime of 4000 gives a max of 5000: 2500 ms into a recording the ring shows 50, and
        // at 5000 ms the recording is stopped.
        int max = speakTime + 1000;

        // When the window ends, an active recording is stopped and uploaded here. compareText
        // relies on this path while recording is in progress.
        if (max == 0 || dur <= 0 || dur >= max) {
            if (mAudioRecorder.isRecordingActive()) {
                mAudioRecorder.stopRecording();
                updateTranslate();
            }
            recordProgressBar.setProgress(0);
        } else {
            recordProgressBar.setProgress((int) (dur * 100.0 / max));
        }

        // Runs on every tick, so new recognised text is scored within about one second.
        compareText();
    }

    private long startAudioTime = 0;

    private void startRecord() {

        // Taps during an active recording are ignored, so they neither restart the recorder nor
        // reset the recording clock.
        if (!mAudioRecorder.isRecordingActive()) {
            if (isPlaying()) {
                AudioMgr.stop();
            }
            // Setting this clock lets the next refreshStatus ticks drive the recording ring and
            // stop the recording automatically.
            startAudioTime = System.currentTimeMillis();


            // When the recorder already has a voice path, it is passed to RecognitionDataMan
            // before recording begins.
            if (mAudioRecorder.getVoicePath() != null) {
                RecognitionDataMan.getDataMan().setAudioPath(
                        mAudioRecorder.getVoicePath());
            }


            // Removing this phrase's entry lets updateTranslate upload the new attempt even though
            // the same phrase was uploaded before.
            statMap.remove(speakText);
            mAudioRecorder.beginRecord();

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordBtn:
            case R.id.recordProgressBar:
                startRecord();
                break;
            case R.id.playBtn:
            case R.id.playProgressBar:
                // The reference-clip button is refused with a toast while recording, stops
                // playback if the clip is playing, and otherwise starts playing speakUrl.
                if (mAudioRecorder.isRecordingActive()) {
                    ToastUtil.show("正在录音,请等待");
                } else if (isPlaying()) {
                    AudioMgr.stop();
                } else {
                    AudioMgr.startPlayVoice(speakUrl, new AudioPlayerCallback() {

                        @Override
                        public void stop(int... params) {

                        }

                        @Override
                        public void start(int... params) {


                        }
                    });
                }
                break;
            case R.id.playInputBtn:
            case R.id.playInputProgressBar:
                // Playing back the user's own recording needs a recorded file. The return leaves
                // onClick without playing anything.
                if (mAudioRecorder.getAudio() == null) {
                    ToastUtil.show("你还未发音呢");
                    return;
                }

                AudioMgr.startPlayVoice(
                        mAudioRecorder.getAudio().getAbsolutePath(),
                        new AudioPlayerCallback() {

                            @Override
                            public void stop(int... params) {

                            }

                            @Override
                            public void start(int... params) {


                            }
                        });


                break;
        }
    }

    public File getAudio() {
        return mAudioRecorder.getAudio();
    }

    public long getAudioLength() {
        return mAudioRecorder.getRecordLengthInMillis();
    }

    public String getTranslateText() {
        return this.mAudioRecorder.getTranslateText().toString();
    }

    public void setAudioRecorderActionListener(
            AudioRecorderActionListener listener) {
        this.mAudioRecorder.setAudioRecorderActionListener(listener);
    }

    public void setAudioPlayerActionListener(AudioPlayerActionListener listener) {
        this.mAudioRecorder.setAudioPlayerActionListener(listener);
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    /**
     * Content here means a recorded file that still exists on disk.
     */
    public boolean hasContent(boolean withImage) {
        if (getAudio() == null || !getAudio().exists()) {
            return false;
        }

        return true;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(null);

        if (state != null) {
            Bundle bundle = (Bundle) state;
        }

    }


    public boolean isPostPanelVisible() {
        return mAudioRecorder.getVisibility() == View.VISIBLE;
    }

    public void hidePostPanel() {
        mAudioRecorder.setVisibility(View.GONE);
    }

    public void setMaxRecordTime(long maxTime) {
        mAudioRecorder.setMaxRecordTime(maxTime);
    }

    public void stopVoicePlaying() {
        mAudioRecorder.stopPlayback();
    }


    public String getSpeakUrl() {
        return speakUrl;
    }

    public void setSpeakUrl(String speakUrl) {
        this.speakUrl = speakUrl;
    }

    public int getSpeakTime() {
        return speakTime;
    }

    public void setSpeakTime(int speakTime) {
        this.speakTime = speakTime;
    }

    public void setTranslateText(String translateText) {
        this.translateText = translateText;
    }

    public String getSpeakText() {
        return speakText;
    }

    public void setSpeakText(String speakText) {
        this.speakText = speakText;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * speakUrl and speakText stay null until they are set, while translateText and contentType
     * start out as empty strings.
     */
    String speakUrl, speakText, translateText = "", contentType = "";
    int speakTime;

    /**
     * Uploads the latest recording at most once per speakText, then hands the returned file URL to
     * TranslateDataMan and postBean on the UI thread. It returns without uploading when the phrase
     * is already marked in statMap, the network is unavailable, no recording file exists, or
     * speakText is empty.
     */
    private void updateTranslate() {

        // Created on the calling thread, which is the UI thread when called from refreshStatus, so
        // the runnable posted below runs there and not on the upload thread.
        final Handler handler = new Handler();
        if (statMap.get(speakText) != null) return;

        if (!NetworkUtil.isNetworkAvailable(this.getContext())) {
            return;
        }

        // Copies the recognised text into a local so the background thread uses the value from
        // the moment of the call.
        final String translateText = getTranslateText();


        if (mAudioRecorder == null) return;
        File file = mAudioRecorder.getAudio();

        if (file == null)
            return;

        if (TextUtils.isEmpty(speakText)) return;

        final String absolutePath = file.getAbsolutePath();

        // Marked before the thread starts so later ticks do not begin a second upload. The mark
        // stays even if the upload fails, until startRecord clears it.
        statMap.put(speakText, "1");

        try {
            final Map<String, String> params = new HashMap<String, String>();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    File f = new File(absolutePath);

                    try {

                        String result = FileUploader.upload("http://upload.example/filesystem/file.s", params, new File[]{f});

                        JSONObject json = new JSONObject(result);

                        String fileUrl;

                        // Any response code other than "200" ends the thread with no follow-up.
                        // The file1 URL is preferred, and file0 is used when file1 is empty.
                        if ("200".equals(json.optString("code"))) {
                            fileUrl = json.optString("file1");

                            if (TextUtils.isEmpty(fileUrl)) {
                                fileUrl = json.optString("file0");
                            }
                        } else {
                            return;
                        }


                        final String ffa = fileUrl;


                        // Runs on the captured Handler after 100 ms. speakText, contentType and
                        // speakTime are read from the fields when it runs, whereas translateText
                        // is the value captured before the upload.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    TranslateDataMan.getDataMan().updateTranslate(speakText, contentType, ffa, translateText);
                                    postBean(ffa, speakTime, translateText);
                                } catch (Exception e) {

                                }
                            }
                        }, 100);

                    } catch (Exception e) {

                    }
                }
            }).start();
        } catch (Exception e) {

        }
    }

    /**
     * Posts the uploaded recording as a voice comment, but only when auto-share is on, a user is
     * present, and contentType splits on "#" into exactly two parts, target then source. For
     * example, "123#listen" gives target id 123 and source listen, while "123", "a#" or "1#2#3"
     * post nothing.
     */
    final void postBean(String fileUrl, int speakTime, String translateText) {


        if (!KouyuDataMan.getDataMan().isAuotoShareVoice()) {
            return;
        }

        User user = UserDataMan.getUserDataMan().getUser();
        if (user == null)
            return;

        if (contentType == null) return;

        if (!contentType.contains("#")) {
            return;
        }

        String[] ss = contentType.split("#");
        if (ss.length != 2) return;

        String tt = ss[0], ct = ss[1];


        if (TextUtils.isEmpty(fileUrl)) return;


        String headImgUrl = user.getHeadImgUrl();


        Comment comment = new Comment();
        comment.setSource(ct);
        comment.setContent("");
        comment.setTranslateText(translateText);
        comment.setTargetId(tt);
        comment.setFromId(String.valueOf(user.getUserId()));
        comment.setFromLabel(user.getNickname());
        comment.setCreateTime(new Date().getTime());
        comment.setContentType(1);
        comment.setToTargetId("0");
        comment.setFromImgUrl(headImgUrl);
        comment.setSpeakTime(speakTime);
        comment.setSpeakUrl(fileUrl);


        // Both callbacks are empty, so whether the post succeeds or fails has no effect on this
        // view.
        CommentDataMan.getInstance().postComment(comment,
                new CommentResponseHandler() {

                    @Override
                    public void handleMessage(String message) {

                    }

                    @Override
                    public void failed(String message) {

                    }

                });


    }


}
