/*
 * A custom RelativeLayout lets the user hear a reference recording, record their own reading of a
 * target text, and see a score comparing the recognised speech with that text. A one-second Timer
 * posts refreshStatus onto the main thread. refreshStatus drives three circular progress bars from
 * AudioMgr playback progress and elapsed recording time, stops a recording once speakTime plus one
 * second has passed, and calls compareText. compareText scores each new recognition result and,
 * when not recording, saves the take to the local Peiyin database and starts an upload. The upload
 * runs on a background thread, then posts back to update the translation store and, if auto-share
 * is on, posts a Comment. Callers set speakUrl, speakTime, speakText, contentType and the score
 * and compare TextViews before use.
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
import com.tormevex.etool.util.AudioFileStore;
import com.tormevex.etool.util.FileUploader;
import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.ToastUtil;
import com.tormevex.etool.comment.CommentDataMan;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.listen.Comment;
import com.tormevex.etool.readfollow.FollowReadUtils;
import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.etool.translate.TranslateDataMan;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.view.RoundProgressBar;
import com.tormevex.etool.wordbook.AudioMgr;
import com.tormevex.publish.view.AudioPlayerActionListener;
import com.tormevex.publish.view.AudioRecorderActionListener;
import com.tormevex.publish.view.AudioTranslateListener;
import com.tormevex.publish.view.MarkerListener;
import com.tormevex.publish.view.PublishAudioRecorder;
import com.tencent.mm.sdk.platformtools.Log;

import org.json.JSONObject;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PeiyinView extends RelativeLayout implements View.OnClickListener {

    /**
     * Keyed by speakText; a non-null entry marks that an upload has already started for that text,
     * so updateTranslate runs once per text until startRecord removes the key.
     */
    private Map<String, String> statMap = new HashMap();
    String speakUrl;
    int speakTime;
    /**
     * Last non-empty recognition result; an empty result from the translate listener leaves the
     * old value in place.
     */
    String translateText = "";
    String speakText; //待朗读单词
    /**
     * Expected as "followId#source"; getFollowId and postBean split it on "#" and accept it only
     * when exactly two parts result, e.g. "42#read" gives id "42" and source "read".
     */
    String contentType = "";
    private String targetId;
    /**
     * Wall-clock start of the current recording, used by refreshStatus to measure progress; while
     * it is still 0 the elapsed time is far past any limit.
     */
    private long startAudioTime = 0;
    /**
     * Last recognition text compareText acted on, so the one-second ticks do not rescore or resave
     * the same result.
     */
    private String lastCompareTranslateText = "";
    Handler handler = new Handler();
    Timer timer;
    /**
     * Last text stored by saveToDb, so the same recognition result is not saved twice.
     */
    private String prevTranslateText;
    private PeiyiListener peiyinListener;

    private PublishAudioRecorder mAudioRecorder;
    private ImageView recordBtn;
    private ImageView playBtn;
    private ImageView playInputBtn;
    private RoundProgressBar recordProgressBar;
    private RoundProgressBar playProgressBar;
    private RoundProgressBar playInputProgressBar;

    private TextView scoresText;
    private TextView compareTextView;


    public PeiyinView(Context context) {
        super(context);
        init();
    }

    public PeiyinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    public PeiyinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates the layout and wires all six controls to this click handler, so each button and its
     * surrounding progress bar act the same. Also hooks the recorder's translate and stop
     * callbacks, which feed compareText, saveToDb and updateTranslate.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.kouyu_view, this,
                true);

        mAudioRecorder = (PublishAudioRecorder) findViewById(R.id.lv_record);
        recordBtn = (ImageView) findViewById(R.id.recordBtn);
        playBtn = (ImageView) findViewById(R.id.playBtn);
        playInputBtn = (ImageView) findViewById(R.id.playInputBtn);
        recordProgressBar = (RoundProgressBar) findViewById(R.id.recordProgressBar);
        playProgressBar = (RoundProgressBar) findViewById(R.id.playProgressBar);
        playInputProgressBar = (RoundProgressBar) findViewById(R.id.playInputProgressBar);

        recordBtn.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        playInputBtn.setOnClickListener(this);
        recordProgressBar.setOnClickListener(this);
        playProgressBar.setOnClickListener(this);
        playInputProgressBar.setOnClickListener(this);

        recordProgressBar.setTextIsDisplayable(false);
        recordProgressBar.setRoundWidth(3);
        recordProgressBar.setCricleProgressColor(getContext().getResources().getColor(R.color.main_color));

        playProgressBar.setTextIsDisplayable(false);
        playProgressBar.setRoundWidth(3);
        playProgressBar.setCricleProgressColor(getContext().getResources().getColor(R.color.main_color));

        playInputProgressBar.setTextIsDisplayable(false);
        playInputProgressBar.setRoundWidth(3);
        playInputProgressBar.setCricleProgressColor(getContext().getResources().getColor(R.color.main_color));

        mAudioRecorder.setAudioMarkerListener(new MarkerListener() {
            @Override
            public void show() {
            }

            @Override
            public void dismiss() {
            }
        });

        //数据监听器：录音翻译完毕，比对翻译内容
        mAudioRecorder.setAudioTranslateListener(new AudioTranslateListener() {
            @Override
            public void translate(String txt) {
                // An empty recognition result keeps the previous translateText, so the cache below
                // still gets the last known text for speakUrl.
                if (!TextUtils.isEmpty(txt)) {
                    translateText = txt;
                }
                AudioMgr.putAudioTranslateMap(speakUrl, translateText);
                compareText();
            }
        });

        mAudioRecorder.setAudioRecorderActionListener(new AudioRecorderActionListener() {
            @Override
            public void onRecordStop() {
                // On stop, the cache and comparison are refreshed before the take is saved and
                // uploaded; saveToDb and updateTranslate each guard against repeats on their own.
                AudioMgr.putAudioTranslateMap(speakUrl, translateText);
                compareText();
                saveToDb();
                updateTranslate();
            }

            @Override
            public void onRecordStart() {

            }

            @Override
            public void onAudioDelete() {
            }
        });

        //timer
        // Ticks every second while the view is attached; the timer is cancelled when the view is
        // detached or when refreshStatus throws.
        startTimer();

        //switch recognition to english
        RecognitionDataMan.getDataMan().setEnLanguage();
    }

    /**
     * Keeps the new Timer in a local so the task cancels its own timer on an exception, even after
     * the field has been replaced or cleared. Each tick is posted to handler so refreshStatus
     * touches views on the thread that created this view.
     */
    private void startTimer() {
        final Timer t = new Timer();
        timer = t;
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            refreshStatus();
                        } catch (Exception e) {
                            t.cancel();
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init already started a timer, so a new one starts only after a detach has cleared the
        // field.
        if (timer == null) {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops refreshStatus runnables that were posted but have not yet run, so none touch the
        // view after detach.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Stores the current take only when contentType yields a follow id, the recorder has a
     * non-empty text that differs from the last saved one, and an audio file exists. The audio is
     * copied through AudioFileStore under the follow id, and the record is saved with the returned
     * path.
     */
    final void saveToDb() {
        String followId = getFollowId();
        String input = getTranslateText();

        if (followId == null || TextUtils.isEmpty(input) || input.equalsIgnoreCase(prevTranslateText)) {
            return;
        }

        if (mAudioRecorder.getAudio() == null) {
            return;
        }

        String loc = AudioFileStore.saveAudio(mAudioRecorder.getAudio().getAbsolutePath(), getFollowId());
        // Set before loc is checked, so a failed copy is not retried for the same text.
        prevTranslateText = input;

        if (loc != null) {
            Peiyin peiyin = new Peiyin();
            peiyin.setSpeakText(speakText);
            peiyin.setSpeakTime(speakTime);
            peiyin.setSpeakUrl(speakUrl);
            peiyin.setTranslateText(input);
            peiyin.setTargetId(targetId);
            peiyin.setFollowId(followId);
            peiyin.setLocalPath(loc);
            PeiyinHSQLDataMan.getDbDataManager().savePeiyin(peiyin);

            // The listener is told only after a successful save.
            if (peiyinListener != null) peiyinListener.peiyiOver();
        }
    }

    /**
     * Returns the part of contentType before "#", or null when there is no "#" or the split does
     * not give exactly two parts; e.g. "a#b#c" gives null.
     */
    private String getFollowId() {
        String id = null;
        if (contentType != null && contentType.contains("#")) {
            String[] pres = contentType.split("#");
            if (pres.length == 2) {
                id = pres[0];
            }
        }
        return id;
    }

    /**
     * Called on every tick and from the recorder callbacks. It returns early unless
     * compareTextView and speakText are set and the recogniser offers a non-empty text that
     * differs, ignoring case, from the last one handled.
     */
    public void compareText() {
        if (compareTextView == null || speakText == null) return;
        String input = mAudioRecorder.getTranslateText().toString();
        Log.w("kouyuview", "compare text:" + input);

        if (input == null || TextUtils.isEmpty(input) || lastCompareTranslateText == input || (lastCompareTranslateText != null && lastCompareTranslateText.equalsIgnoreCase(input)))
            return;


        // Upload and save wait until recording has stopped, so a partial result during recording
        // only updates the score.
        if (!mAudioRecorder.isRecordingActive()) {
            updateTranslate();
        }

        lastCompareTranslateText = input;
        if (!mAudioRecorder.isRecordingActive()) {
            saveToDb();
        }
        updateScores(input);
    }

    /**
     * Highlights txt against speakText in compareTextView and shows the score. Exactly 100 shows
     * the "perfect" text; any other value shows the number followed by 分, e.g. 85 gives "85分".
     */
    private void updateScores(String txt) {
        FollowReadUtils.populateTranslateReads(compareTextView, txt, speakText);
        int scores = FollowReadUtils.markReadScores(txt, speakText);
        String text = scores == 100 ? "100  perfect!!!" : scores + "分";
        scoresText.setText(text);
        scoresText.setVisibility(View.VISIBLE);
    }

    public TextView getScoresText() {
        return scoresText;
    }

    public void setScoresText(TextView scoresText) {
        this.scoresText = scoresText;
    }

    public TextView getCompareTextView() {
        return compareTextView;
    }

    public void setCompareTextView(TextView compareTextView) {
        this.compareTextView = compareTextView;
    }

    /**
     * Progress strictly between 0 and 100 counts as playing; 0 and 100 both count as not playing.
     */
    private boolean isPlaying() {
        int playProgress = AudioMgr.getPlayProgress(speakUrl);
        return playProgress > 0 && playProgress < 100;
    }

    /**
     * Runs once a second on the main thread. It mirrors playback progress of the reference audio
     * and of the recorder's voice file onto their bars, advances the recording bar, enforces the
     * time limit and rechecks the recognition text.
     */
    final void refreshStatus() {
        int playProgress = AudioMgr.getPlayProgress(speakUrl);
        if (playProgress > 0 && playProgress < 100) {
            playProgressBar.setProgress(playProgress);
        } else {
            playProgressBar.setProgress(0);
        }

        int playProgress1 = AudioMgr.getPlayProgress(mAudioRecorder.getVoicePath());
        if (playProgress1 > 0 && playProgress1 < 100) {
            playInputProgressBar.setProgress(playProgress1);
        } else {
            playInputProgressBar.setProgress(0);
        }

        // The recording limit is speakTime plus one second, in milliseconds; e.g. speakTime 3000
        // gives length 4000, so 2000 ms after startRecord the bar shows 50.
        long time = System.currentTimeMillis() - startAudioTime;
        int length = speakTime + 1000;
        // Once the elapsed time reaches the limit, an active recording is stopped here and its
        // upload started; when nothing is recording, this branch only keeps the bar at 0.
        if (length != 0 && time > 0 && time < length) {
            double d = time * 100.0 / length;
            recordProgressBar.setProgress((int) d);
        } else {
            if (mAudioRecorder.isRecordingActive()) {
                mAudioRecorder.stopRecording();
                updateTranslate();
            }
            recordProgressBar.setProgress(0);
        }
        // Checked on every tick, so recognition results that arrive between recorder callbacks
        // still reach the score.
        compareText();
    }

    /**
     * Ignores presses while a recording is active and stops reference playback first. Removing the
     * statMap entry lets the new take be uploaded even if an earlier take for the same text
     * already was.
     */
    private void startRecord() {
        if (mAudioRecorder.isRecordingActive()) {
            return;
        }
        if (isPlaying()) {
            AudioMgr.stop();
        }

        startAudioTime = System.currentTimeMillis();
        // The recogniser is pointed at the recorder's voice path before recording begins.
        if (mAudioRecorder.getVoicePath() != null) RecognitionDataMan.getDataMan().setAudioPath(mAudioRecorder.getVoicePath());
        statMap.remove(speakText);
        mAudioRecorder.beginRecord();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.recordBtn || id == R.id.recordProgressBar) {//录音
            startRecord();
        } else if (id == R.id.playBtn || id == R.id.playProgressBar) {//朗读
            // The reference cannot be played while recording; pressing again during playback stops
            // it instead.
            if (mAudioRecorder.isRecordingActive()) {
                ToastUtil.showToast("正在录音,请等待");
                return;
            }
            if (isPlaying()) {
                AudioMgr.stop();
            } else {
                AudioMgr.startPlayVoice(speakUrl, new AudioMgr.SuccessListener() {
                    @Override
                    public void success() {
                    }

                    @Override
                    public void playover() {
                    }
                });
            }
        } else if (id == R.id.playInputBtn || id == R.id.playInputProgressBar) {//playback pei yin
            // Plays back the take saved for the current follow id, first restoring its stored text
            // into translateText and the score display.
            String followId = getFollowId();
            Peiyin peiyin = PeiyinHSQLDataMan.getDbDataManager().detailPeiyin(followId);
            if (peiyin == null) {
                ToastUtil.showToast("还未发音呢");
                return;
            } else {
                String loca = peiyin.getLocalPath();
                File audio = new File(loca);
                if (!audio.exists()) {
                    ToastUtil.showToast("还未发音呢");
                    return;
                } else {
                    translateText = peiyin.getTranslateText();
                    updateScores(translateText);
                    AudioMgr.startPlayVoice(audio.getAbsolutePath(), new AudioMgr.SuccessListener() {
                        @Override
                        public void success() {
                        }

                        @Override
                        public void playover() {
                        }
                    });
                }
            }
        }
    }

    public File getAudio() {
        return mAudioRecorder.getAudio();
    }

    public long getAudioLength() {
        return mAudioRecorder.getRecordLengthInMillis();
    }

    /**
     * The recorder returns a character sequence; it is turned into a String here.
     */
    public String getTranslateText() {
        return mAudioRecorder.getTranslateText().toString();
    }

    public void setAudioRecorderActionListener(
            AudioRecorderActionListener audioRecorderActionListener) {
        mAudioRecorder.setAudioRecorderActionListener(audioRecorderActionListener);
    }

    public void setAudioPlayerActionListener(AudioPlayerActionListener audioPlayerActionListener) {
        mAudioRecorder.setAudioPlayerActionListener(audioPlayerActionListener);
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        this.setVisibility(GONE);
    }


    /**
     * True only when the recorder holds an audio file that exists on disk.
     */
    public boolean hasContent(boolean needFile) {
        if (getAudio() == null || !getAudio().exists()) {
            return false;
        } else {
            return true;
        }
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
        return mAudioRecorder.getVisibility() == VISIBLE;
    }

    public void hidePostPanel() {
        mAudioRecorder.setVisibility(GONE);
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
     * Uploads the current recording at most once per speakText, and only when the network is up
     * and the recorder has audio. The HTTP upload runs on a new thread. On a "200" code the file
     * URL is read from "file1", falling back to "file0", and the follow-up is posted back on a
     * Handler created on the calling thread.
     */
    private void updateTranslate() {
        final Handler handler = new Handler();

        if (statMap.get(speakText) != null) return;
        if (!NetworkUtil.isNetworkAvailable(getContext())) return;

        // Captured now, so the text sent with the upload is the one current at the start.
        final String text = this.translateText;
        if (mAudioRecorder != null) {
            final File audio = mAudioRecorder.getAudio();
            if (audio == null || TextUtils.isEmpty(speakText)) return;

            final String loc = audio.getAbsolutePath();
            // Marked before the thread starts, so repeated calls from the tick and the stop
            // callback do not start a second upload; the mark stays even if the upload fails,
            // until the next startRecord.
            statMap.put(speakText, "1");
            try {
                final Map map = new HashMap();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = new File(loc);
                        try {
                            String rs = FileUploader.upload("http://filesystem.example/filesystem/file.s", map, new File[]{file});
                            JSONObject jsonObject = new JSONObject(rs);

                            String code = jsonObject.optString("code");
                            if ("200".equals(code)) {
                                String file1Url = jsonObject.optString("file1");
                                String fileUrl = TextUtils.isEmpty(file1Url) ? jsonObject.optString("file0") : file1Url;
                                final String url = fileUrl;
                                // Runs on the thread that called updateTranslate, 100 ms after the
                                // upload result is read; exceptions from the store update or from
                                // posting are swallowed.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            TranslateDataMan.getDataMan().updateTranslate(speakText, contentType, url, text);

                                            postBean(url, speakTime, text);
                                        } catch (Exception e) {

                                        }
                                    }
                                }, 100);
                            }
                        } catch (Exception e) {

                        }
                    }
                }).start();
            } catch (Exception e) {

            }

        }
    }

    /**
     * Posts the take as a Comment only when auto-share is enabled, a user is signed in,
     * contentType splits into an id and a source, and text is non-empty. The server result or
     * failure message is only printed.
     */
    final void postBean(String url, int speakTime, String text) {
        if (!KouyuDataMan.getDataMan().isAuotoShareVoice()) return;
        User user = UserDataMan.getUserDataMan().getUser();
        if (user == null) return;
        String foreignId = null;
        String source = null;
        if (contentType != null && contentType.contains("#")) {
            String[] pres = contentType.split("#");
            if (pres.length == 2) {
                foreignId = pres[0];
                source = pres[1];
            }
        }
        if (source == null || foreignId == null) return;

        if (TextUtils.isEmpty(text)) return;
        String avatar = user.getHeadImgUrl();

        Comment object = new Comment();
        object.setSource(source);
        object.setContent("");
        object.setTranslateText(translateText);
        object.setTargetId(foreignId);
        object.setFromId(String.valueOf(user.getUserId()));
        object.setFromLabel(user.getNickname());
        object.setCreateTime(new Date().getTime());
        object.setContentType(1);
        object.setToTargetId("0");
        object.setFromImgUrl(avatar);
        object.setSpeakTime(speakTime);
        object.setSpeakUrl(url);
        CommentDataMan.getDataMan().addComment(object, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                System.out.println(result);
            }

            @Override
            public void onFail(Object tag, String msg) {
                System.out.println(msg);
            }
        });
    }

    public PeiyiListener getPeiyinListener() {
        return peiyinListener;
    }

    public void setPeiyinListener(PeiyiListener peiyinListener) {
        this.peiyinListener = peiyinListener;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * Called by saveToDb after a take has been copied and stored.
     */
    public interface PeiyiListener {
        void peiyiOver();
    }
}
