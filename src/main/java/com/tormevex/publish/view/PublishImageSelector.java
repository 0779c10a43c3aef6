/*
 * Photo panel that shows either a menu (take photo, album, cancel) or a chosen bitmap. Menu clicks
 * are forwarded to the ImageSelectorActionListener. setResult stores a bitmap, and updateViews
 * switches panels and tells the MarkerListener to show or dismiss. Clearing the selector recycles
 * the bitmap it holds.
 */
package com.tormevex.publish.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormevex.publish.PublishResources;

/**
 * 图片选择控件.
 * 
 */
public class PublishImageSelector extends FrameLayout implements
		View.OnClickListener {

	/**
	 * Once passed to setResult, the bitmap belongs to this view: clearResult recycles it, but
	 * setResult with another bitmap does not recycle the old one.
	 */
	private Bitmap bitmap;
	private ImageView photoImage;
	private ImageSelectorActionListener actionListener;
	private MarkerListener markerListener;
	private View photoResultView;
	private View photoMenuView;

	public PublishImageSelector(Context context) {
		super(context);

		initViews();

	}

	public PublishImageSelector(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();

	}

	public PublishImageSelector(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		initViews();

	}

	private void initViews() {

		if (this.getBackground() == null) {
			this.setBackgroundResource(PublishResources.ColorRes.white);
		}

		LayoutInflater.from(getContext()).inflate(
				PublishResources.LayoutRes.view_publish_image_selector, this, true);

		findViewById(PublishResources.IdRes.tv_take_photo_panel).setOnClickListener(
				this);

		findViewById(PublishResources.IdRes.tv_album_panel).setOnClickListener(
				this);
		findViewById(PublishResources.IdRes.tv_cancel).setOnClickListener(this);

		findViewById(PublishResources.IdRes.im_close_photo).setOnClickListener(
				this);

		photoResultView = findViewById(PublishResources.IdRes.lv_photo_result);
		photoMenuView = findViewById(PublishResources.IdRes.lv_photo_menu);

		photoImage = (ImageView) findViewById(PublishResources.IdRes.im_photo);

	}

	public void setImageSelectorActionListener(ImageSelectorActionListener listener) {
		this.actionListener = listener;
	}

	public void setImageMarkerListener(MarkerListener markerListener) {
		this.markerListener = markerListener;
	}

	public void show() {
		this.setVisibility(View.VISIBLE);
		// Refreshes the panels so the menu or the result matches the current bitmap.
		updateViews();
	}

	public void hideSelector(boolean clearResult) {
		this.setVisibility(View.GONE);
		// With false, the bitmap and result panel stay in place for the next show().
		if(clearResult) {
			clearResult();
		}
	}

	public void clear() {
		clearResult();

		photoResultView.setVisibility(GONE);

	}

	private void clearResult() {
		// The ImageView is given null before recycling, so it never draws a recycled bitmap.
		// Recycling runs only when a bitmap was held.
		Bitmap toRecycle = this.bitmap;
		setResult(null);
		if(toRecycle != null){
			toRecycle.recycle();
		}
	}

	public void setResult(Bitmap result) {
		this.bitmap = result;

		photoImage.setImageBitmap(this.bitmap);

		updateViews();

	}

	public Bitmap getResult() {
		return bitmap;
	}

	private void updateViews() {

		// A non-null bitmap hides the menu and shows the result; null does the reverse.
		if (bitmap != null) {
			photoMenuView.setVisibility(GONE);
			photoResultView.setVisibility(VISIBLE);
			if(markerListener != null){
				markerListener.show();
			}
		} else {
			photoMenuView.setVisibility(VISIBLE);
			photoResultView.setVisibility(GONE);
			if(markerListener != null){
				markerListener.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		ImageSelectorActionListener listener = this.actionListener;
		int id = v.getId();
		if (id == PublishResources.IdRes.tv_take_photo_panel) {
			if (listener != null) {
				listener.onPhotoTake();
			}
		} else if (id == PublishResources.IdRes.tv_album_panel) {
			if (listener != null) {
				listener.onImageSelect();
			}
		} else if (id == PublishResources.IdRes.tv_cancel) {
			// Cancel hides the panel and drops the image.
			this.hideSelector(true);
		} else if (id == PublishResources.IdRes.im_close_photo) {
			// Closing the photo notifies the listener, then clears the image while the panel stays
			// visible on its menu.
			if (listener != null) {
				listener.onImageCancel();
			}
			clear();
		}

	}

	/**
	 * Another medium has been marked: the selector panel closes, keeping the chosen image.
	 */
	public void stopMarkImage() {
		// The bitmap is kept, so a later show() returns to the result panel.
		hideSelector(false);
	}
}
