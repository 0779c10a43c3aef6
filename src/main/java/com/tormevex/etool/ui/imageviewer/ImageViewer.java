/*
 * Builds a fullscreen dialog holding a FrameLayout that stacks a fitted image view, a centred
 * spinner and a hidden failure text, and closes it on a tap of the frame. show puts the dialog up
 * at once. A background thread then calls loadBitmap and posts the result to the image view, where
 * the spinner is hidden and either the bitmap or the failure text appears. loadBitmap answers
 * every failure with null, so null is the one signal the UI reacts to. open and showImage only
 * forward to show.
 */
package com.tormevex.etool.ui.imageviewer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows one picture full screen on black, fitted to the screen, from an http(s) address or a
 * local file path. The picture is fetched off the UI thread with a spinner meanwhile; a tap
 * anywhere closes the viewer.
 */
public class ImageViewer {

	public static void show(Activity activity, String url) {
		// A null or finishing activity, or an empty address, gets no dialog at all rather than one
		// over a window that is closing.
		if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
			return;
		}
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		FrameLayout root = new FrameLayout(activity);
		root.setBackgroundColor(Color.BLACK);

		final ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		final ProgressBar progress = new ProgressBar(activity);
		root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		final TextView failText = new TextView(activity);
		failText.setTextColor(Color.WHITE);
		failText.setText("图片加载失败");
		failText.setVisibility(View.GONE);
		root.addView(failText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(root);
		dialog.show();

		// A final copy of the parameter, so the anonymous Runnable can read it.
		final String address = url;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(address);
				// Views may only be touched on the UI thread, so the result is posted through the
				// image view rather than applied on the worker thread.
				imageView.post(new Runnable() {
					@Override
					public void run() {
						progress.setVisibility(View.GONE);
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							failText.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}).start();
	}

	public static void open(Activity activity, String url) {
		show(activity, url);
	}

	public static void showImage(Activity activity, String url) {
		show(activity, url);
	}

	static Bitmap loadBitmap(String address) {
		// Any address not starting with "http" is read as a file path. decodeFile gives null for a
		// missing or undecodable file, which the caller shows as the failure text.
		if (!address.startsWith("http")) {
			try {
				return BitmapFactory.decodeFile(address);
			} catch (OutOfMemoryError e) {
				return null;
			}
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(address).openConnection();
			// Connect waits at most 15 s and each read at most 30 s. A stalled server therefore
			// ends in an exception and a null result, instead of a spinner that never stops.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
