/*
 * Reply panel that holds a PublishAudioRecorder and a publish button, and tracks one of four
 * display statuses. Each show*State method sets the recorder's visibility and the status, then
 * reports the status to the ReplyListener. The publish button asks that same listener to reply.
 * Queries for the audio, its length and its text pass through to the recorder, and only the status
 * is saved across state restores.
 */
package com.tormevex.publish.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.publish.PublishResources;
import com.tormevex.publish.util.PublishUtils;

import java.io.File;

public class PublishFollowReadView extends LinearLayout implements
		View.OnClickListener {
	public static final int STATUS_DEFAULT = 1;
	public static final int STATUS_PHOTO = 2;
	public static final int STATUS_VOICE = 3;
	public static final int STATUS_COMMENT = 4;

	private PublishAudioRecorder audioRecorder;
	private View publishButton;
	/**
	 * Starts at STATUS_DEFAULT and is set only by the show*State methods and by restore.
	 */
	private int displayStatus = STATUS_DEFAULT;
	private ReplyListener replyListener;
	/**
	 * Static, so every instance shares one listener, set through the static setter.
	 */
	private static CommentListener commentListener;
	ImageView newVoiceIcon;

	public PublishFollowReadView(Context context) {
		super(context);
		initViews();

	}

	public PublishFollowReadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();

	}

	@SuppressLint("NewApi")
	public PublishFollowReadView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews();

	}

	private void initViews() {
		this.setOrientation(LinearLayout.VERTICAL);

		LayoutInflater.from(getContext()).inflate(
				PublishResources.LayoutRes.view_publish_replay_followread,
				this, true);

		// Only the record-voice and publish views are registered here. The photo and comment
		// branches in onClick run only for views that have this view as their click listener.
		findViewById(PublishResources.IdRes.im_record_voice)
				.setOnClickListener(this);

		audioRecorder = (PublishAudioRecorder) findViewById(PublishResources.IdRes.lv_record);
		newVoiceIcon = (ImageView) findViewById(PublishResources.IdRes.im_new_voice);
		audioText = (TextView) findViewById(PublishResources.IdRes.audioText);
		publishButton = findViewById(PublishResources.IdRes.tv_publish);
		publishButton.setOnClickListener(this);

		// The recorder's marker and translate events come back to this view through objects built
		// with it.
		audioRecorder.setAudioMarkerListener(new FollowReadMarkerListener(this));
		audioRecorder.setAudioTranslateListener(new RecorderTranslateListener(this));
	}

	/**
	 * 显示默认状态
	 * 
	 */
	public void showDefaultState() {

		// The default state makes the background transparent and hides the recorder.
		this.setBackgroundColor(this.getResources().getColor(
				PublishResources.ColorRes.transparent));
		audioRecorder.setVisibility(View.GONE);
		displayStatus = STATUS_DEFAULT;
		notifyStatusChanged();
	}

	public void resetRecorder() {
		audioRecorder.resetRecorder();
	}

	@Override
	public void onClick(View v) {
		int id= v.getId();
		if (id == PublishResources.IdRes.im_choose_photo) {
			showPhotoState();
		} else if (id == PublishResources.IdRes.im_record_voice) {
			showVoiceState();
		} else if (id == PublishResources.IdRes.tv_comment_fake) {
			showCommentState();
		} else if (id == PublishResources.IdRes.tv_publish) {
			if (replyListener != null) {
				replyListener.doReply();
				// The keyboard is hidden only when a listener exists, and only after doReply
				// returns.
				PublishUtils.hideKeyboard(this.getContext(), v);
			}

		}
	}

	public void showPhotoState() {

		audioRecorder.setVisibility(View.GONE);
		displayStatus = STATUS_PHOTO;
		notifyStatusChanged();
	}

	private void notifyStatusChanged() {
		if (replyListener != null) {
			// Called after displayStatus is updated, so the listener receives the new value.
			replyListener.onDisplayStatusChanged(displayStatus);
		}
	}

	public void showVoiceState() {

		audioRecorder.setVisibility(View.VISIBLE);

		// The recorder's window token is used to close the keyboard.
		PublishUtils.hideKeyboard(this.getContext(), audioRecorder);
		displayStatus = STATUS_VOICE;
		notifyStatusChanged();
	}

	public void showCommentState() {
		audioRecorder.setVisibility(View.GONE);

		displayStatus = STATUS_COMMENT;
		notifyStatusChanged();
	}

	public File getAudio() {
		return audioRecorder.getAudio();
	}

	public long getAudioLength() {
		// The value is in milliseconds.
		return audioRecorder.getRecordLengthInMillis();
	}

	public String getTranslateText() {
		StringBuilder translateText = audioRecorder.getTranslateText();
		// Copies the recorder's live builder into a String, so later text changes do not affect
		// the returned value.
		return translateText.toString();
	}

	public void setAudioRecorderActionListener(
			AudioRecorderActionListener listener) {
		audioRecorder.setAudioRecorderActionListener(listener);

	}

	public void setAudioPlayerActionListener(
			AudioPlayerActionListener playerActionListener) {
		audioRecorder.setAudioPlayerActionListener(playerActionListener);
	}

	public void show() {
		this.setVisibility(View.VISIBLE);
	}

	public void hide() {
		this.setVisibility(View.GONE);
	}

	public void setReplyListener(ReplyListener listener) {
		this.replyListener = listener;
	}

	public boolean hasAudio(boolean checkRecordTime) {
		// getAudio already returns null for a missing or unreadable file, so this is true only
		// when a readable recording exists.
		return this.getAudio() != null && this.getAudio().exists();
	}

	public static void setCommentListener(CommentListener listener) {
		PublishFollowReadView.commentListener = listener;
	}

	TextView audioText;

	@Override
	protected Parcelable onSaveInstanceState() {
		super.onSaveInstanceState();
		Bundle state = new Bundle();
		// Only the status is saved here; the recorder saves its own file and lengths.
		state.putInt("display_status", displayStatus);
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(null);
		if (state != null) {
			Bundle bundle = (Bundle) state;
			// A missing key reads as 0, which matches no status, so displayStatus becomes 0 and no
			// show method runs.
			displayStatus = bundle.getInt("display_status");

			if (PublishFollowReadView.STATUS_DEFAULT == displayStatus) {
				showDefaultState();
			} else if (PublishFollowReadView.STATUS_COMMENT == displayStatus) {
				showCommentState();
			} else if (PublishFollowReadView.STATUS_PHOTO == displayStatus) {
				showPhotoState();
			} else if (PublishFollowReadView.STATUS_VOICE == displayStatus) {
				showVoiceState();
			}
		}
	}

	/**
	 * 是否显示录音.
	 */
	public boolean isRecorderVisible() {
		// Reflects visibility only, not whether a recording is active.
		return audioRecorder.getVisibility() == VISIBLE;
	}

	/**
	 * 隐藏录音视图.
	 */
	public void hideRecorder() {
		audioRecorder.setVisibility(GONE);
	}

	/**
	 * 设置录音最大长度
	 */
	public void setMaxRecordTime(long length) {
		this.audioRecorder.setMaxRecordTime(length);
	}

	/**
	 * 获取当前显示状态.
	 */
	public int getDisplayStatus() {
		return displayStatus;
	}

	public void stopPlayback() {
		audioRecorder.stopPlayback();
	}

	/** Shows the recorder (voice state). */
	public void showRecorder() {
		showVoiceState();
	}

	/** The same as the other setAudioRecorderActionListener, for the nested spelling of the type. */
	public void setAudioRecorderActionListener(PublishAudioRecorder.AudioRecorderActionListener listener) {
		audioRecorder.setAudioRecorderActionListener(listener);
	}
}
