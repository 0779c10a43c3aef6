/*
 * Reply box for a comment thread. It keeps a display status (text, image, audio or comment) and
 * shows or hides the comment field, the title, the image selector and the audio recorder to match
 * that status. Button clicks pick a mode, the publish button calls ReplyListener.doReply, and
 * every mode change reports the new status through ReplyListener.onDisplayStatusChanged. Each
 * click handled in onClick also informs the static CommentListener shared by all instances. The
 * image path, the comment text and the status are saved in a Bundle and restored by replaying the
 * mode method for the saved status.
 */
package com.tormevex.publish.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.speech.RecognitionDataMan;
import com.tormevex.publish.PublishResources.IdRes;
import com.tormevex.publish.PublishResources.LayoutRes;
import com.tormevex.publish.util.PublishUtils;

import java.io.File;

public class PublishReplyView extends LinearLayout implements View.OnClickListener {

	/**
	 * These values are written to saved state and compared on restore; each one maps to a single
	 * show*Mode method.
	 */
	public final static int STATUS_TEXT = 1;
	public final static int STATUS_IMAGE = 2;
	public final static int STATUS_AUDIO = 3;
	public final static int STATUS_COMMENT = 4;

	private EditText commentEdit;
	private PublishAudioRecorder audioRecorder;
	private PublishImageSelector imageSelector;
	private File image;
	private ReplyListener replyListener;
	/**
	 * Starts in text mode; it is changed only by the four show*Mode methods and by
	 * onRestoreInstanceState.
	 */
	private int displayStatus = STATUS_TEXT;
	private View publishButton;
	private TextView titleView;

	ImageView photoView;
	ImageView voiceView;
	/**
	 * Static, so one listener is shared by every PublishReplyView and stays set until it is
	 * replaced.
	 */
	static CommentListener commentListener;

	public PublishReplyView(Context context) {
		super(context);
		initViews();
	}

	public PublishReplyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@SuppressLint("NewApi")
	public PublishReplyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		setOrientation(VERTICAL);
		LayoutInflater.from(getContext()).inflate(LayoutRes.view_publish_replay, this, true);
		findViewById(IdRes.im_choose_photo).setOnClickListener(this);
		findViewById(IdRes.im_record_voice).setOnClickListener(this);
		commentEdit = (EditText) findViewById(IdRes.tv_comment_fake);
		titleView = (TextView) findViewById(IdRes.tv_comment_title);
		audioRecorder = (PublishAudioRecorder) findViewById(IdRes.lv_record);
		imageSelector = (PublishImageSelector) findViewById(IdRes.lv_choose_image);
		photoView = (ImageView) findViewById(IdRes.im_new_photo);
		voiceView = (ImageView) findViewById(IdRes.im_new_voice);
		publishButton = findViewById(IdRes.tv_publish);
		publishButton.setOnClickListener(this);
		imageSelector.setImageMarkerListener(new ReplyImageMarkerListener(this));
		audioRecorder.setAudioMarkerListener(new ReplyAudioMarkerListener(this));
		commentEdit.setOnClickListener(new ReplyCommentClickListener(this));
		commentEdit.setOnFocusChangeListener(new ReplyCommentFocusListener(this));

		// 设置英语识别
		RecognitionDataMan.getDataMan().setEnLanguage();
	}

	/**
	 * 显示文字模式
	 */
	public void showTextMode() {
		// Text mode is the only mode that resets the background; it hides the title and both
		// panels, leaving just the comment field.
		setBackgroundColor(getResources().getColor(com.tormevex.publish.PublishResources.ColorRes.transparent));
		commentEdit.setVisibility(VISIBLE);
		titleView.setVisibility(GONE);
		imageSelector.setVisibility(GONE);
		audioRecorder.setVisibility(GONE);
		displayStatus = STATUS_TEXT;
		notifyStatusChanged();
	}

	/**
	 * 清空内容
	 */
	public void clear() {
		// Clears the text, the recording and the selected image, but leaves the display status and
		// panel visibility unchanged.
		commentEdit.setText("");
		audioRecorder.resetRecorder();
		imageSelector.clear();
		// With image set to null, getImage returns null and hasContent no longer counts a picture.
		image = null;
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

		// Runs after every click handled here, whichever branch matched, including clicks whose id
		// matched no branch.
		if (commentListener != null) {
			commentListener.onCommentAction(getContext(), true);
		}
	}

	/**
	 * 显示Image模式
	 */

	public void showImageMode() {
		// Image mode keeps the comment field visible beside the selector and closes the keyboard
		// through the selector's window.
		commentEdit.setVisibility(VISIBLE);
		titleView.setVisibility(GONE);
		imageSelector.setVisibility(VISIBLE);
		audioRecorder.setVisibility(GONE);
		PublishUtils.hideKeyboard(getContext(), imageSelector);
		displayStatus = STATUS_IMAGE;
		notifyStatusChanged();
	}

	/**
	 * 通知状态改变
	 */
	private void notifyStatusChanged() {
		// Called after the views and displayStatus have been updated, so a listener that reads
		// getDisplayStatus sees the new value.
		if (replyListener != null) replyListener.onDisplayStatusChanged(displayStatus);
	}

	/**
	 * 显示Audio模式
	 */
	public void showAudioMode() {
		commentEdit.setVisibility(VISIBLE);
		titleView.setVisibility(GONE);
		imageSelector.setVisibility(GONE);
		audioRecorder.setVisibility(VISIBLE);
		PublishUtils.hideKeyboard(getContext(), audioRecorder);
		displayStatus = STATUS_AUDIO;
		notifyStatusChanged();
	}

	/**
	 * 显示Comment模式
	 */
	public void showCommentMode() {
		commentEdit.setVisibility(VISIBLE);
		titleView.setVisibility(VISIBLE);
		imageSelector.setVisibility(GONE);
		audioRecorder.setVisibility(GONE);
		displayStatus = STATUS_COMMENT;
		notifyStatusChanged();
	}

	/**
	 * 设置文字
	 * 
	 * @param text
	 */
	public void setText(String text) {
		commentEdit.setText(text);
	}

	/**
	 * 设置图片
	 */
	public void setImage(File imageFile) {
		// image is set before the existence check, so getImage still returns a missing file while
		// the selector preview is cleared.
		image = imageFile;
		if (image != null && imageFile.exists()) {
			showImageMode();
			// The selector's current size, read right after showImageMode, bounds the decoded
			// bitmap.
			int maxHeight = imageSelector.getHeight();
			int maxWidth = imageSelector.getWidth();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The header-only pass fills outWidth and outHeight without allocating pixels; the
			// second pass decodes with the computed sample size.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
			options.inSampleSize = PublishUtils.calculateSampleSize(maxWidth, maxHeight, options.outWidth, options.outHeight);
			options.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
			imageSelector.setResult(bm);
		} else {
			// A null or missing file clears the selector's preview without changing the display
			// mode.
			imageSelector.setResult(null);
		}
	}

	public File getImage() {
		return image;
	}

	/**
	 * 获取录音文件
	 * 
	 * @return
	 */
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
		// toString copies the recorder's StringBuilder, so later changes to the recognised text do
		// not affect the returned string.
		return audioRecorder.getTranslateText().toString();
	}

	/**
	 * 设置选择图片
	 * 
	 * @param listener
	 */
	public void setImageSelectorActionListener(ImageSelectorActionListener listener) {
		imageSelector.setImageSelectorActionListener(listener);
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

	public String getComment() {
		return commentEdit.getText().toString();
	}

	/**
	 * 判断是否有评论内容
	 * 
	 * @param trim
	 * @return
	 */
	public boolean hasContent(boolean trim) {
		String s = commentEdit.getText().toString();
		if (trim) {
			s = s.trim();
		}
		// Returns true if any one of three things is present. With trim true, a comment of only
		// spaces counts as empty; with trim false, it counts as content. Files are checked with
		// exists(), so a path kept after its file was deleted does not count.
		return (!TextUtils.isEmpty(s) || (getImage() != null && getImage().exists()) || (getAudio() != null && getAudio().exists()));
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// The Bundle replaces the superclass state, and restore passes null to super to match.
		super.onSaveInstanceState();
		Bundle bundle = new Bundle();
		if (image != null) bundle.putString("imageFile", image.getAbsolutePath());
		bundle.putString("comment", getComment());
		bundle.putInt("display_status", displayStatus);
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(null);
		if (state != null) {
			Bundle bundle = (Bundle) state;
			// A current image takes precedence over the saved path. setImage switches to image
			// mode, which the status replay below can then override.
			if (image == null) {
				String imageFilePath = bundle.getString("imageFile");
				if (imageFilePath != null) {
					setImage(new File(imageFilePath));
				}
			}
			String comment = bundle.getString("comment");
			commentEdit.setText(comment);
			// getInt returns 0 for a missing key. That matches no status, so the panels stay as
			// setImage or inflation left them.
			displayStatus = bundle.getInt("display_status");

			// Replaying the mode method restores visibility and also notifies the ReplyListener;
			// for example, a saved 3 calls showAudioMode.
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
	 * 是否有图片和录音显示
	 * 
	 * @return
	 */
	public boolean isMediaVisible() {
		// Returns true when either panel is VISIBLE; INVISIBLE counts as hidden.
		return imageSelector.getVisibility() == VISIBLE || audioRecorder.getVisibility() == VISIBLE;
	}

	/**
	 * 隐藏媒体
	 */
	public void hideMedia() {
		// Hides both panels without changing displayStatus or notifying the listener.
		imageSelector.setVisibility(GONE);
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
	public void stopRecording() {
		// Stops a recording in progress, then the playback of the take.
		audioRecorder.stopRecording();
		audioRecorder.stopPlayback();
	}

	public static void setCommentListener(CommentListener commentListener) {
		// Static setter: it replaces the listener for every reply view at once.
		PublishReplyView.commentListener = commentListener;
	}

	/** Same as isMediaVisible. */
	public boolean hasMediaVisible() {
		return isMediaVisible();
	}

	/** Same as isMediaVisible: the image or audio panel is open. */
	public boolean isPanelVisible() {
		return isMediaVisible();
	}

	/** Same as hideMedia. */
	public void hidePanel() {
		hideMedia();
	}

	/** The hint of the text field, e.g. who a reply goes to. */
	public void setCommentHint(String hint) {
		commentEdit.setHint(hint);
	}

	/** Same as setCommentHint. */
	public void setHint(String hint) {
		setCommentHint(hint);
	}

	/** The title shown above the text field in comment mode, e.g. "回复 name". */
	public void setTarget(String target) {
		titleView.setText(target);
	}

	/** Whether the send button can be used. */
	public void setReplyAvaiable(boolean available) {
		publishButton.setEnabled(available);
	}

	/** Replaces the text recognised from the recording (empty to forget it). */
	public void setTranslateText(String text) {
		// Edits the recorder's own StringBuilder in place, so getTranslateText sees the change; a
		// null text leaves the builder empty.
		StringBuilder translateText = audioRecorder.getTranslateText();
		translateText.setLength(0);
		if (text != null) {
			translateText.append(text);
		}
	}

	/** Shows the text field, focused, with the keyboard. */
	public void showEditText() {
		commentEdit.setVisibility(VISIBLE);
		// Focus is requested before the keyboard is shown, so the keyboard opens for this field.
		commentEdit.requestFocus();
		PublishUtils.showKeyboard(getContext(), commentEdit);
	}

	/** Same as showEditText. */
	public void showInput() {
		showEditText();
	}

	/**
	 * The text field takes the focus (and the box goes to comment mode) or gives it up (and the
	 * keyboard closes).
	 */
	public void onFocusChanged(boolean focused) {
		// Gaining focus switches to comment mode and reports STATUS_COMMENT. Losing focus leaves
		// the mode unchanged and only drops the focus and closes the keyboard.
		if (focused) {
			commentEdit.requestFocus();
			showCommentMode();
		} else {
			commentEdit.clearFocus();
			PublishUtils.hideKeyboard(getContext(), commentEdit);
		}
	}
}
