/*
 * Toolbar under a post editor that switches between an image-selector panel and an audio-recorder
 * panel, keeps the chosen image file, and passes recording settings and listeners on to those two
 * child views. Each constructor inflates the layout, then finds the panels and the two buttons by
 * id. A click on the photo or voice button makes one panel visible, hides the other and closes the
 * keyboard. setImage decodes the file down to the selector's current size and hands the bitmap to
 * the selector. The image path is kept in saved state, so a restore can decode the image again.
 */
package com.tormevex.publish.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tormevex.publish.PublishResources.IdRes;
import com.tormevex.publish.PublishResources.LayoutRes;
import com.tormevex.publish.util.PublishUtils;

import java.io.File;

public class PublishPostToolbar extends RelativeLayout implements View.OnClickListener {

	ImageView photoView;
	ImageView voiceView;

	private PublishImageSelector imageSelector;
	private PublishAudioRecorder audioRecorder;

	private File image;

	public PublishPostToolbar(Context context) {
		super(context);
		initViews();
	}

	public PublishPostToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PublishPostToolbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		// A background declared in XML or a style is kept; opaque white is applied only when the
		// view has none.
		if (getBackground() == null) {
			setBackgroundColor(0xFFFFFFFF);
		}
		// Inflating with attachToRoot true adds the layout's children directly to this view, which
		// the findViewById lookups below rely on.
		LayoutInflater.from(getContext()).inflate(LayoutRes.view_publish_post_toolbar, this, true);
		imageSelector = (PublishImageSelector) this.findViewById(IdRes.lv_choose_image);
		audioRecorder = (PublishAudioRecorder) this.findViewById(IdRes.lv_record_voice);
		photoView = (ImageView) findViewById(IdRes.im_new_photo);
		voiceView = (ImageView) findViewById(IdRes.im_new_voice);
		findViewById(IdRes.im_choose_photo).setOnClickListener(this);
		findViewById(IdRes.im_record_voice).setOnClickListener(this);

		// A clickable view consumes the touch events it receives, so taps on the toolbar's empty
		// area are not passed to views behind it.
		setClickable(true);
		// The marker listeners are set only after both panels were found above; each listener is
		// given this toolbar.
		imageSelector.setImageMarkerListener(new ToolbarImageMarkerListener(this));
		audioRecorder.setAudioMarkerListener(new ToolbarAudioMarkerListener(this));
	}

	/**
	 * Hides both panels at once; unlike the two show methods, it leaves the keyboard as it is.
	 */
	public void hideMediaViews() {
		imageSelector.setVisibility(View.GONE);
		audioRecorder.setVisibility(View.GONE);
	}

	/**
	 * The panels are exclusive: showing one hides the other, and the soft keyboard is hidden
	 * through the selector's window.
	 */
	private void showImageSelector() {
		imageSelector.setVisibility(View.VISIBLE);
		audioRecorder.setVisibility(View.GONE);
		PublishUtils.hideKeyboard(getContext(), imageSelector);
	}

	private void showAudioRecorder() {
		audioRecorder.setVisibility(View.VISIBLE);
		imageSelector.setVisibility(View.GONE);
		PublishUtils.hideKeyboard(getContext(), audioRecorder);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.im_choose_photo) {
			showImageSelector();
		} else if (id == IdRes.im_record_voice) {
			showAudioRecorder();
		}
	}

	/**
	 * 返回帖子图片
	 * 
	 * @return
	 */
	public File getImage() {
		return image;
	}

	/**
	 * 设置帖子图片
	 */
	public void setImage(File imageFile) {
		image = imageFile;
		// A null file, or one not on disk, is still stored in image, but nothing is shown or
		// decoded for it.
		if (image != null && imageFile.exists()) {
			showImageSelector();
			// The selector's size is read after showImageSelector and serves as the target box for
			// downsampling.
			int maxHeight = imageSelector.getHeight();
			int maxWidth = imageSelector.getWidth();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the header: outWidth and outHeight are filled and no pixel
			// memory is allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
			// inSampleSize N keeps every Nth pixel on each axis, so a 4000x3000 photo with a
			// sample size of 4 decodes as 1000x750.
			options.inSampleSize = PublishUtils.calculateSampleSize(maxWidth, maxHeight, options.outWidth, options.outHeight);
			// The second pass must clear inJustDecodeBounds, otherwise decodeFile would again
			// return no bitmap.
			options.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
			imageSelector.setResult(bm);
		}
	}

	public void setMaxRecordTime(long milliseconds) {
		audioRecorder.setMaxRecordTime(milliseconds);
	}

	public File getAudio() {
		return audioRecorder.getAudio();
	}

	public long getAudioLength() {
		return audioRecorder.getRecordLengthInMillis();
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

	@Override
	protected Parcelable onSaveInstanceState() {
		// A Bundle holding only the image path is returned in place of the superclass state;
		// onRestoreInstanceState passes null to super to match.
		super.onSaveInstanceState();
		Bundle bundle = new Bundle();
		if (image != null) bundle.putString("imageFile", image.getAbsolutePath());
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(null);
		if (state != null) {
			Bundle bundle = (Bundle) state;
			// An image set before the restore takes precedence over the saved path. setImage
			// decodes the file again, so the image is shown only if the file still exists.
			if (image == null) {
				String imageFilePath = bundle.getString("imageFile");
				if (imageFilePath != null) setImage(new File(imageFilePath));
			}
		}
	}
}
