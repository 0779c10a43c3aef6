/*
 * Topic composer that holds an audio recorder and a clickable title. It tracks the same four
 * display statuses as the reply box, but only the recorder's visibility changes with them. Mode
 * changes are reported to a ReplyListener, each click handled in onClick informs the static
 * CommentListener, and only the status is saved and replayed on restore. The audio file, its
 * length, the recognised text and the recording settings are all read from or passed to the
 * recorder.
 */
package com.tormevex.publish.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.publish.PublishResources.IdRes;
import com.tormevex.publish.PublishResources.LayoutRes;
import com.tormevex.publish.util.PublishUtils;

import java.io.File;

public class TopicPublishView extends LinearLayout implements View.OnClickListener {

	/**
	 * These are the same values as PublishReplyView's status codes; saved state stores the number,
	 * and restore maps it back to a mode method.
	 */
	public final static int STATUS_TEXT = 1;
	public final static int STATUS_IMAGE = 2;
	public final static int STATUS_AUDIO = 3;
	public final static int STATUS_COMMENT = 4;

	PublishAudioRecorder audioRecorder;
	private ReplyListener replyListener;
	private int displayStatus = STATUS_TEXT;

	/**
	 * Static, so one listener serves every TopicPublishView; it is separate from the listener held
	 * by PublishReplyView.
	 */
	private static CommentListener commentListener;

	public TopicPublishView(Context context) {
		super(context);
		initViews();
	}

	public TopicPublishView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@SuppressLint("NewApi")
	public TopicPublishView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		setOrientation(VERTICAL);
		LayoutInflater.from(getContext()).inflate(LayoutRes.view_publish_topic, this, true);
		audioRecorder = (PublishAudioRecorder) findViewById(IdRes.lv_record);
		// The title's click listener is given this view, and it is the only click listener
		// attached in initViews.
		findViewById(IdRes.title).setOnClickListener(new TopicTitleClickListener(this));

		// 设置英语识别
		RecognitionDataMan.getDataMan().setEnLanguage();
	}

	/**
	 * 显示文字模式
	 */
	public void showTextMode() {
		// Text mode also resets the background to transparent; the other modes leave the
		// background as it is.
		setBackgroundColor(getResources().getColor(com.tormevex.publish.PublishResources.ColorRes.transparent));
		audioRecorder.setVisibility(GONE);
		displayStatus = STATUS_TEXT;
		notifyStatusChanged();
	}

	/**
	 * 清空内容
	 */
	public void clear() {
		// Only the recording is reset; the display status and the recorder's visibility stay as
		// they are.
		audioRecorder.resetRecorder();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == IdRes.im_choose_photo) {
			showImageMode();
		} else if (id == IdRes.im_record_voice) {
			showAudioMode();
		} else if (id == IdRes.tv_comment_fake) {
			showCommentMode();
		} else if (id == IdRes.tv_publish && replyListener != null) {
			replyListener.doReply();
			PublishUtils.hideKeyboard(getContext(), view);
		}

		// Runs after every click handled here, whichever branch matched.
		if (commentListener != null) {
			commentListener.onCommentAction(getContext(), true);
		}
	}

	/**
	 * 显示Image模式
	 */

	public void showImageMode() {
		// Image mode hides the recorder and records the status.
		audioRecorder.setVisibility(GONE);
		displayStatus = STATUS_IMAGE;
		notifyStatusChanged();
	}

	/**
	 * 通知状态改变
	 */
	private void notifyStatusChanged() {
		// Called after displayStatus is updated, so the listener receives the new status.
		if (replyListener != null) replyListener.onDisplayStatusChanged(displayStatus);
	}

	/**
	 * 显示Audio模式
	 */
	public void showAudioMode() {
		// The recorder is the only panel shown, and the keyboard is closed through its window.
		audioRecorder.setVisibility(VISIBLE);
		PublishUtils.hideKeyboard(getContext(), audioRecorder);
		displayStatus = STATUS_AUDIO;
		notifyStatusChanged();
	}

	/**
	 * 显示Comment模式
	 */
	public void showCommentMode() {
		audioRecorder.setVisibility(GONE);
		displayStatus = STATUS_COMMENT;
		notifyStatusChanged();
	}

	public void setText(String text) {
	}

	public File getAudio() {
		return audioRecorder.getAudio();
	}

	/**
	 * 获取录音长度，毫秒
	 * 
	 * @return
	 */
	public long getAudioLength() {
		return audioRecorder.getRecordLengthInMillis();
	}

	/**
	 * 获取转换过来的文字
	 * 
	 * @return
	 */
	public String getTranslateText() {
		// Returns a copy of the recognised text, so later recognition does not change the returned
		// string.
		return audioRecorder.getTranslateText().toString();
	}

	/**
	 * 设置录制音频的监听器
	 * 
	 * @param listener
	 */
	public void setAudioRecorderActionListener(AudioRecorderActionListener listener) {
		audioRecorder.setAudioRecorderActionListener(listener);
	}

	/**
	 * 设置音频播放时的监听器
	 * 
	 * @param listener
	 */
	public void setAudioPlayerActionListener(AudioPlayerActionListener listener) {
		audioRecorder.setAudioPlayerActionListener(listener);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	public void setReplyListener(ReplyListener listener) {
		this.replyListener = listener;
	}


	@Override
	protected Parcelable onSaveInstanceState() {
		// The superclass state is replaced by a Bundle, so the restore passes null to super.
		super.onSaveInstanceState();
		Bundle state = new Bundle();
		state.putInt("display_status", displayStatus);
		return state;
	}

	/**
	 * The state passed in is the Bundle written by onSaveInstanceState.
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// A missing key gives 0, which no branch matches, so displayStatus becomes 0 and the
		// recorder keeps its current visibility.
		super.onRestoreInstanceState(null);
		if (state != null) {
			Bundle bundle = (Bundle) state;

			displayStatus = bundle.getInt("display_status");

			// Replaying the mode method sets the recorder's visibility and notifies the
			// ReplyListener.
			if (STATUS_TEXT == displayStatus) {
				showTextMode();
			} else if (STATUS_COMMENT == displayStatus) {
				showCommentMode();
			} else if (STATUS_IMAGE == displayStatus) {
				showImageMode();
			} else if (STATUS_AUDIO == displayStatus) {
				showAudioMode();
			}
		}
	}

	/**
	 * 是否有录音显示
	 * 
	 * @return
	 */
	public boolean isAudioVisible() {
		// Only VISIBLE returns true; INVISIBLE counts as hidden.
		return audioRecorder.getVisibility() == VISIBLE;
	}

	/**
	 * 隐藏录音
	 */
	public void hideAudio() {
		// Does not touch displayStatus or notify the listener.
		audioRecorder.setVisibility(GONE);
	}

	/**
	 * 设置最大录制时间
	 * 
	 * @param milliseconds
	 */
	public void setMaxRecordTime(long milliseconds) {
		audioRecorder.setMaxRecordTime(milliseconds);
	}

	/**
	 * 获取现在显示模式
	 */
	public int getDisplayStatus() {
		return displayStatus;
	}

	/**
	 * 停止录制声音.
	 */
	public void releaseAudio() {
		// Calls only stopPlayback on the recorder, whereas PublishReplyView.stopRecording also
		// calls stopRecording.
		audioRecorder.stopPlayback();
	}

	public static void setCommentListener(CommentListener commentListener) {
		// Replaces the listener for every TopicPublishView at once.
		TopicPublishView.commentListener = commentListener;
	}
	
	
}
