/*
 * Post editor with a title field, a content field and an embedded PublishPostToolbar, which
 * handles every image, audio and listener call. When the layout is built, the title is capped at
 * 25 characters, and callers can later change the cap on either field. Only the two texts are
 * saved and restored here; the toolbar saves its image path through its own state methods.
 */
package com.tormevex.publish.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tormevex.publish.PublishResources.IdRes;
import com.tormevex.publish.PublishResources.LayoutRes;

import java.io.File;

public class PublishPostView extends RelativeLayout {

	private EditText titleEdit;
	private EditText contentEdit;
	PublishPostToolbar toolbar;
	/**
	 * This default is read once, in initViews; later changes go through setMaxTitleLength.
	 */
	private final int maxTitleLength = 25;

	public PublishPostView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public PublishPostView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(LayoutRes.view_publish_post, this, true);
		titleEdit = (EditText) findViewById(IdRes.edit_title);
		contentEdit = (EditText) findViewById(IdRes.edit_content);
		toolbar = (PublishPostToolbar) findViewById(IdRes.post_toolbar);
		// Each touch listener is given this view.
		contentEdit.setOnTouchListener(new PostContentTouchListener(this));
		titleEdit.setOnTouchListener(new PostTitleTouchListener(this));
		setMaxTitleLength(maxTitleLength);
	}

	/**
	 * 设置标题提示
	 * 
	 * @param hint
	 */
	public void setTitleHint(String hint) {
		titleEdit.setHint(hint);
	}

	/**
	 * 设置最大标题数
	 * 
	 * @param maxLength
	 */
	public void setMaxTitleLength(int maxLength) {
		// setFilters replaces every existing filter, so any earlier filter on the title is
		// dropped. LengthFilter cuts input beyond maxLength: with 25, pasting 30 characters keeps
		// the first 25.
		titleEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	/**
	 * 设置文章提示
	 * 
	 * @param hint
	 */
	public void setContentHint(String hint) {
		contentEdit.setHint(hint);
	}

	/**
	 * 设置最大文章数
	 * 
	 * @param maxLength
	 */
	public void setMaxContentLength(int maxLength) {
		// The same replacement rule as for the title applies: earlier content filters are
		// discarded and only the length cap remains.
		contentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	public File getImage() {
		return toolbar.getImage();
	}

	public void setImage(File imageFile) {
		toolbar.setImage(imageFile);
	}

	/**
	 * 获取录音文件
	 * 
	 * @return
	 */
	public File getAudio() {
		return toolbar.getAudio();
	}

	/**
	 * 获取录音长度,毫秒
	 * 
	 * @return
	 */
	public long getAudioLength() {
		return toolbar.getAudioLength();
	}

	/**
	 * 设置最大录音时间，毫秒
	 * 
	 * @param milliseconds
	 */
	public void setMaxRecordTime(long milliseconds) {
		toolbar.setMaxRecordTime(milliseconds);
	}

	/**
	 * 设置选择图片
	 * 
	 * @param listener
	 */
	public void setImageSelectorActionListener(ImageSelectorActionListener listener) {
		toolbar.setImageSelectorActionListener(listener);
	}

	/**
	 * 设置录制音频的监听器
	 * 
	 * @param listener
	 */
	public void setAudioRecorderActionListener(AudioRecorderActionListener listener) {
		toolbar.setAudioRecorderActionListener(listener);
	}

	/**
	 * 设置音频播放时的监听器
	 * 
	 * @param listener
	 */
	public void setAudioPlayerActionListener(AudioPlayerActionListener listener) {
		toolbar.setAudioPlayerActionListener(listener);
	}

	public String getTitle() {
		return titleEdit.getText().toString();
	}

	public String getContent() {
		return contentEdit.getText().toString();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// A Bundle with the two texts is returned in place of the superclass state.
		super.onSaveInstanceState();
		Bundle bundle = new Bundle();
		bundle.putString("title", titleEdit.getText().toString());
		bundle.putString("content", contentEdit.getText().toString());
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// null is passed to super because the saved Bundle is not the superclass state. A missing
		// key gives null, which setText shows as empty text.
		super.onRestoreInstanceState(null);
		if (state != null) {
			Bundle bundle = (Bundle) state;
			titleEdit.setText(bundle.getString("title"));
			contentEdit.setText(bundle.getString("content"));
		}
	}
}
