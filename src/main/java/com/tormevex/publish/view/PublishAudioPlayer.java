/*
 * Clickable view that plays one audio target and shows a speaker animation and a seconds counter.
 * Playback goes through the MediaPlayer held by RecognitionDataMan. togglePlayback either stops
 * that player, or resets it to this view's target and prepares it asynchronously. Starting
 * registers this view's completion, prepared and error listeners and its stop callback. The
 * counter advances through tick up to audioLength, and the view's fields are saved and restored as
 * a Bundle.
 */
package com.tormevex.publish.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.publish.PublishResources;

/**
 * 播放控件.
 * 
 */
public class PublishAudioPlayer extends RelativeLayout {
	ImageView audioImage;
	AnimationDrawable speakerAnimation;
	private String audioTarget;
	private boolean isOnlineTarget;
	/**
	 * mediaPlayer and stopCallback are static, so all player instances share them. Starting one
	 * player replaces the callbacks that another player registered.
	 */
	static MediaPlayer mediaPlayer;
	private TextView timerText;
	boolean isPlaying = false;
	private long seconds = 0;
	long audioLength = 0;
	static PlayerCallback stopCallback;
	AudioPlayerActionListener playerActionListener;
	Handler handler = new PlayerHandler(this);

	private static final int MSG_TICK = 1;
	private static final int MSG_COMPLETE = 2;
	private static final int MSG_ERROR = 3;
	private static final int MSG_PREPARED = 4;

	public PublishAudioPlayer(Context context) {
		super(context);
		initViews();
	}

	public PublishAudioPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PublishAudioPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		setBackgroundResource(PublishResources.DrawableRes.ic_publish_player_bg);
		LayoutInflater.from(getContext()).inflate(
				PublishResources.LayoutRes.view_publish_audio_player, this,
				true);

		audioImage = (ImageView) findViewById(PublishResources.IdRes.audio);
		timerText = (TextView) findViewById(PublishResources.IdRes.timer);
		// The image's drawable must be an AnimationDrawable, or this cast throws. The animation is
		// stopped at construction.
		speakerAnimation = (AnimationDrawable) audioImage.getDrawable();
		speakerAnimation.stop();

		this.setOnClickListener(new PlayerClickListener(this));

	}

	/**
	 * Registering on every start points the shared player's events and the stop callback at this
	 * view, so only the view started last receives them.
	 */
	private void setupPlayer() {
		mediaPlayer = RecognitionDataMan.getDataMan().getMediaPlayer();
		mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));
		mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
		mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));

		stopCallback = new PlayerStopCallback(this);
	}

	/**
	 * 切换播放模式
	 * 
	 */
	final synchronized void togglePlayback() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			// Listeners are cleared before stopping, so no event from this stop reaches a view.
			// The stop callback is then told; it belongs to whichever view started the playback.
			mediaPlayer.setOnPreparedListener(null);
			mediaPlayer.setOnErrorListener(null);
			mediaPlayer.setOnCompletionListener(null);

			stopPlayback();
			if (stopCallback != null) {
				stopCallback.onPlaybackStop();
			}
		} else {
			// Before a new start, the previous starter's callback is told to stop and the counter
			// restarts at zero. reset puts the player back in the idle state that setDataSource
			// needs. Any exception is logged and leaves the player unprepared.
			if (stopCallback != null) {
				stopCallback.onPlaybackStop();
			}
			seconds = 0;

			try {
				setupPlayer();
				mediaPlayer.reset();
				mediaPlayer.setDataSource(audioTarget);
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				System.out.println(e);
				Log.w("player", e);
			}

		}
	}

	/**
	 * 停止播放
	 * 
	 */
	public synchronized void stopPlayback() {
		// Stops the shared player, whichever view started it.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	/**
	 * 设置播放的目标.
	 */
	public void setAudioTarget(String audioTarget, boolean isOnline) {
		this.audioTarget = audioTarget;
		this.isOnlineTarget = isOnline;
	}

	final void tick() {
		// The counter stops at audioLength: with a length of 3, ticks show 1, 2 and 3, and later
		// ticks change nothing.
		if (seconds < audioLength) {
			seconds += 1;
			showTimer(seconds);
		}
	}

	private void showTimer(long seconds) {
		// A value of 12 shows as 12".
		timerText.setText(new StringBuilder().append(seconds).append("\"")
				.toString());
	}

	public void setAudioLength(long length) {
		this.audioLength = length;
		// While playing, the running counter is left as it is.
		if (!isPlaying) {
			this.showTimer(audioLength);
		}
	}

	// events for playing the audio
	public interface PlayerCallback {

		void onPlaybackStop();

	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// super is called because View requires it, but its state is dropped. The returned Bundle
		// is the whole saved state.
		super.onSaveInstanceState();

		Bundle state = new Bundle();
		state.putLong("seconds", seconds);
		state.putLong("audioLength", audioLength);
		state.putBoolean("isPlaying", isPlaying);
		state.putString("audioTarget", audioTarget);
		state.putBoolean("isOnlineTarget", isOnlineTarget);
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// null goes to super because the Bundle is not a View saved state. The restore then
		// redraws the counter through setAudioLength.
		super.onRestoreInstanceState(null);

		if (state != null) {
			Bundle savedState = (Bundle) state;
			seconds = savedState.getLong("seconds");
			audioLength = savedState.getLong("audioLength");
			isPlaying = savedState.getBoolean("isPlaying");
			audioTarget = savedState.getString("audioTarget");
			isOnlineTarget = savedState.getBoolean("isOnlineTarget");

			this.setAudioTarget(audioTarget, isOnlineTarget);
			this.setAudioLength(audioLength);
		}
	}

	public void setAudioPlayerActionListener(
			AudioPlayerActionListener playerActionListener) {
		this.playerActionListener = playerActionListener;

	}

	/** Same as setAudioTarget. */
	public void setAudioUrl(String audioUrl, boolean isOnline) {
		setAudioTarget(audioUrl, isOnline);
	}
}
