/*
 * Hold-to-record voice view. Touching down on the record button starts recording through
 * RecognitionDataMan, along with a pulse animation and a one-second timer. Releasing stops the
 * recording after 250 ms, and a cancel discards it. On stop, the length is rounded to seconds: one
 * second or more switches to the result panel, whose embedded PublishAudioPlayer plays the same
 * path, while shorter takes are deleted with a toast. translateText is pushed to the translate
 * listener on each progress update and on each stop. The file path and lengths survive state
 * saves.
 */
package com.tormevex.publish.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.etool.speech.SpeechApplication;
import com.tormevex.publish.PublishResources;
import com.youdao.ysdk.YSDK;
import com.youdao.ysdk.audiorecord.AudioPathUtil;
import com.youdao.ysdk.audiorecord.AudioRecorder;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 录音控件.
 * 
 */
public class PublishAudioRecorder extends FrameLayout implements
		View.OnClickListener, View.OnTouchListener {

	protected static final int STATE_IDLE = 0;
	protected static final int STATE_RECORDING = 1;
	/**
	 * The timer's counter starts at this value, so it begins at 1 rather than 0.
	 */
	private static final int DEFAULT_STATE = STATE_RECORDING;
	/**
	 * Two minutes, which gives a progress bar maximum of 120 with MILLIS_PER_SECOND.
	 */
	private static final long DEFAULT_MAX_RECORD_MILLIS = 2 * 60 * 1000;
	private static final int MILLIS_PER_SECOND = 1000;

	private ProgressBar progressBar;
	private TextView timeText;
	private View voiceHeightView;
	private RelativeLayout recordLayout;
	private RelativeLayout resultLayout;
	private ScaleAnimation pulseAnimation;

	private File audioFile;
	private long recordLengthInMillis;

	private AudioRecorderActionListener recorderListener;
	private PublishAudioPlayer audioPlayer;
	private MarkerListener audioMarkerListener;

	private long startRecordTime = 0l;
	private boolean isRecording = false;
	private long maxRecordTime = DEFAULT_MAX_RECORD_MILLIS;
	private AudioTranslateListener translateListener;
	/**
	 * A reset replaces this builder rather than clearing it, so a builder taken from
	 * getTranslateText goes stale after resetRecorder.
	 */
	StringBuilder translateText = new StringBuilder("");

	Handler handler = new RecorderHandler(this);

	/**
	 * Single-thread scheduler. stopTimer shuts it down, so startTimer builds a new one when
	 * needed.
	 */
	ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	ScheduledFuture<?> timerTask = null;

	public PublishAudioRecorder(Context context) {
		super(context);
		initViews();

	}

	public PublishAudioRecorder(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();

	}

	public PublishAudioRecorder(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();

	}

	public PublishAudioPlayer getPlayer() {
		return audioPlayer;
	}

	/**
	 * 开始定时器.
	 * 
	 */
	public void startTimer() {
		final AtomicInteger count = new AtomicInteger(DEFAULT_STATE);
		if (scheduler.isShutdown()) {
			scheduler = Executors.newScheduledThreadPool(1);
		}
		// TimerRunnable gets this view and the shared counter. It first runs after 1000 ms, then
		// every 1000 ms at a fixed rate.
		timerTask = scheduler.scheduleAtFixedRate(new TimerRunnable(this,
				count), 1000, 1000, TimeUnit.MILLISECONDS);
	}

	/**
	 * 获取录音长度 ,单位是毫秒.
	 */
	public synchronized long getRecordLengthInMillis() {
		return recordLengthInMillis;
	}

	final synchronized void setRecordLengthInMillis(long length) {
		this.recordLengthInMillis = length;
	}

	/**
	 * 停止定时器.
	 * 
	 */
	public void stopTimer() {
		if (timerTask != null) {
			// cancel(false) lets a tick that is already running finish. The scheduler is then shut
			// down, so no further ticks are accepted.
			timerTask.cancel(false);
			scheduler.shutdown();
		}
	}

	private void initViews() {
		if (this.getBackground() == null) {
			setBackgroundColor(16777215);
		}

		LayoutInflater.from(getContext()).inflate(
				PublishResources.LayoutRes.view_publish_record, this, true);

		progressBar = (ProgressBar) findViewById(PublishResources.IdRes.pbar_record);
		progressBar.setProgress(0);
		// The cast applies before the division: 120000 ms gives a maximum of 120, one step per
		// second.
		progressBar.setMax((int) maxRecordTime / MILLIS_PER_SECOND);
		timeText = (TextView) findViewById(PublishResources.IdRes.tv_record_time);
		voiceHeightView = findViewById(PublishResources.IdRes.view_voice_height);

		recordLayout = (RelativeLayout) findViewById(PublishResources.IdRes.lv_voice_record);
		resultLayout = (RelativeLayout) findViewById(PublishResources.IdRes.lv_voice_result);

		audioPlayer = (PublishAudioPlayer) findViewById(PublishResources.IdRes.audio_player);

		findViewById(PublishResources.IdRes.im_record).setOnTouchListener(this);

		findViewById(PublishResources.IdRes.im_close_voice).setOnClickListener(
				this);

		// Scales only vertically, from four times to normal height over one second and back,
		// repeating forever. The pivot defaults to the top-left corner.
		pulseAnimation = new ScaleAnimation(1.0f, 1.0f, 4.0f, 1.0f);
		pulseAnimation.setDuration(1000);
		pulseAnimation.setRepeatCount(Animation.INFINITE);
		pulseAnimation.setRepeatMode(Animation.REVERSE);
		pulseAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		YSDK.init(getContext());

		setAudioFile(new File(AudioPathUtil.getPath()));

		updateProgress(0);

	}

	private void setAudioFile(File file) {
		this.audioFile = file;

		// The player and RecognitionDataMan both get this same absolute path.
		audioPlayer.setAudioTarget(audioFile.getAbsolutePath(), false);

		AudioRecorder.Builder builder = new AudioRecorder.Builder(
				audioFile.getAbsolutePath());
		builder.setOnInfoListener(new RecordInfoListener(this));
		builder.setMaxTime((int) DEFAULT_MAX_RECORD_MILLIS);

		RecognitionDataMan.getDataMan().setAudioPath(audioFile.getAbsolutePath());
	}

	public String getVoicePath() {
		return audioFile != null ? audioFile.getAbsolutePath() : null;
	}

	public void setAudioMarkerListener(MarkerListener listener) {
		this.audioMarkerListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			beginRecord();
			break;
		case MotionEvent.ACTION_UP:
			// The stop is posted 250 ms later through StopRecordRunnable. Returning true keeps the
			// touch stream, so UP and CANCEL events arrive here.
			handler.postDelayed(new StopRecordRunnable(this), 250);

			break;
		case MotionEvent.ACTION_CANCEL:
			resetRecorder();
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == PublishResources.IdRes.im_close_voice) {
			if (recorderListener != null) {
				// The listener hears about the deletion before the file and panels are reset.
				recorderListener.onAudioDelete();
			}
			resetRecorder();
		}
	}

	/**
	 * 设置最大录音时长
	 * 
	 * @param length
	 *            最大录音时长，单位是毫秒.
	 */
	public void setMaxRecordTime(long length) {
		this.maxRecordTime = length;
		progressBar.setMax((int) maxRecordTime / MILLIS_PER_SECOND);
	}

	/**
	 * 开始录音.
	 */
	public void startRecording() {
		RecognitionDataMan.getDataMan().startAudioRecord(SpeechApplication.getInstance(), new RecognitionCallback(this));
	}

	public boolean isRecordingActive() {
		return isRecording;
	}

	public void beginRecord() {
		// Any earlier take is stopped and deleted first. isRecording and the timer are set only if
		// startRecording and onRecordStart do not throw; an exception is only logged.
		this.resetRecorder();
		voiceHeightView.startAnimation(pulseAnimation);

		try {
			startRecording();
			if (recorderListener != null) {
				recorderListener.onRecordStart();
			}
			isRecording = true;
			startTimer();
		} catch (Exception e) {
			Log.e("PublishAudioRecorder",
					"Exception occured while starting to record", e);
		}
	}

	/**
	 * 停止声音录制.
	 */
	public void stopRecording() {
		// Only a live recording is finished, in this order: the timer stops so the length stops
		// growing, the pulse is cancelled, RecognitionDataMan is stopped, the listener is told,
		// and then the result is shown. The translate text is sent on every call, whether
		// recording or not.
		if (isRecording) {
			stopTimer();

			pulseAnimation.cancel();

			RecognitionDataMan.getDataMan().stopAudioRecord();

			if (recorderListener != null) {
				recorderListener.onRecordStop();
			}

			isRecording = false;

			onRecordFinished(millisToSeconds(getRecordLengthInMillis()), true);
		}
		if (translateListener != null) {
			translateListener.translate(translateText.toString());
		}
	}

	private void onRecordFinished(int seconds, boolean showToast) {
		// With rounding, 1499 ms gives 1 and shows the result panel. 499 ms gives 0, so the file
		// is deleted and, when showToast is true, a too-short toast appears.
		if(seconds >=1) {
			updateProgress(seconds);
			showResultPanel(seconds);
		} else {
			updateProgress(0);
			showRecordPanel();
			if(audioFile != null){
				audioFile.delete();
			}
			if(showToast)
				Toast.makeText(getContext(),
						PublishResources.StringRes.publish_record_too_short, Toast.LENGTH_SHORT).show();
		}
	}

	public void resetRecorder() {

		// stopRecording runs first, so an active take is finished and its text is sent before the
		// text, length, panel and file are cleared. updateProgress then sends the empty text.
		stopRecording();
		translateText = new StringBuilder("");
		this.setRecordLengthInMillis(0);
		updateProgress(0);
		showRecordPanel();
		if (audioFile != null) {
			audioFile.delete();
		}

	}

	private void showResultPanel(long seconds) {
		audioPlayer.setAudioLength(seconds);
		recordLayout.setVisibility(View.GONE);
		resultLayout.setVisibility(View.VISIBLE);
		if (audioMarkerListener != null) {
			audioMarkerListener.show();
		}
	}

	private void showRecordPanel() {
		recordLayout.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.GONE);
		if (audioMarkerListener != null) {
			audioMarkerListener.dismiss();
		}
	}

	private void updateProgress(int val) {
		// A value of 5 shows 5" and sets the bar to 5 of its maximum.
		timeText.setText(String.format("%s\"", val));
		progressBar.setProgress(val);

		if (translateListener != null) {
			translateListener.translate(translateText.toString());
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// super's state is discarded. initViews sets audioFile, so it is never null here.
		super.onSaveInstanceState();

		Bundle state = new Bundle();
		state.putString("voiceFile", audioFile.getAbsolutePath());
		state.putLong("startRecordTime", startRecordTime);
		state.putLong("recordLengthInMillis", recordLengthInMillis);
		state.putLong("maxRecordTimeMillis", maxRecordTime);
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(null);

		if (state != null) {
			Bundle savedState = (Bundle) state;
			File f = new File(savedState.getString("voiceFile"));
			startRecordTime = savedState.getLong("startRecordTime");
			recordLengthInMillis = savedState.getLong("recordLengthInMillis");
			maxRecordTime = savedState.getLong("maxRecordTimeMillis");

			// A missing or unreadable file resets the length to 0, so onRecordFinished shows the
			// record panel without a toast.
			if (f.exists() && f.canRead()) {
				setAudioFile(f);
			} else {
				recordLengthInMillis = 0;
			}

			onRecordFinished(millisToSeconds(recordLengthInMillis), false);
		}
	}

	final int millisToSeconds(long lengthInMillis) {
		// Rounds half up: 1500 ms gives 2, and 1499 ms gives 1.
		return (int) Math.round((lengthInMillis / (double) MILLIS_PER_SECOND));
	}

	public File getAudio() {
		// Returns null when the file is missing or unreadable, for example after a too-short take
		// was deleted.
		return audioFile.exists() && audioFile.canRead() ? audioFile : null;
	}

	public void setAudioRecorderActionListener(
			AudioRecorderActionListener listener) {
		this.recorderListener = listener;
	}

	public void setAudioTranslateListener(AudioTranslateListener listener) {
		this.translateListener = listener;
	}

	public void setAudioPlayerActionListener(
			AudioPlayerActionListener playerActionListener) {
		this.audioPlayer.setAudioPlayerActionListener(playerActionListener);
	}

	public void stopPlayback() {
		audioPlayer.stopPlayback();
	}

	public StringBuilder getTranslateText() {
		return translateText;
	}

	/**
	 * Events of the recorder. The recorder itself reports onRecordStart, onRecordStop and
	 * onAudioDelete; the other callbacks are for the screens that drive a recording themselves.
	 * Every method has an empty default, so a listener overrides only what it needs. The
	 * top-level AudioRecorderActionListener is the same listener under its own name.
	 */
	public interface AudioRecorderActionListener {

		default void onRecordStart() {
		}

		default void onRecordStop() {
		}

		default void onAudioDelete() {
		}

		default void onRecordSuccess(String audioPath, long length, int sendAudioOptions) {
		}

		default void onRecordError() {
		}

		default void onRecordEnd(String path, long seconds) {
		}

		default void onPlayStart(String path) {
		}

		default void onPlayEnd(String path) {
		}

		default void onPlay() {
		}

		default void onClear() {
		}

		default void onAudioRecorded(File file, long duration) {
		}

		default void onRecorderOpen() {
		}

		default void onRecorderCancel() {
		}

		default void onRecorderComplete(File file, int seconds) {
		}
	}

	/** Same as isRecordingActive. */
	public boolean isRecording() {
		return isRecordingActive();
	}

	/** Same as stopPlayback: stops playing the recording. */
	public void stopVoicePlaying() {
		stopPlayback();
	}
}
