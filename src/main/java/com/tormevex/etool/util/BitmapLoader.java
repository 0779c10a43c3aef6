/*
 * Each load decodes twice: first only the bounds, to pick a sample size from the image and screen
 * sizes, then the pixels at that size. loadBitmap and decodeFile are aliases of the two load
 * methods.
 */
package com.tormevex.etool.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Decodes a drawable resource or an image file into a Bitmap no larger than needed for the
 * screen (sampled down by powers of two), or null when it cannot be decoded.
 */
public class BitmapLoader {

	public static Bitmap load(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		options.inSampleSize = sampleSize(context, options);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}

	public static Bitmap load(Context context, String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A file that is missing or is not an image leaves the bounds at zero or below, so null is
		// returned before a second decode is tried.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = sampleSize(context, options);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap loadBitmap(Context context, int resId) {
		return load(context, resId);
	}

	public static Bitmap loadBitmap(Context context, String path) {
		return load(context, path);
	}

	public static Bitmap decodeFile(Context context, String path) {
		return load(context, path);
	}

	/**
	 * Doubles the sample while halving once more would still leave both sides at least the
	 * screen's size. Example: 4320x7680 on a 1080x1920 screen: 2 gives 2160x3840, 4 gives
	 * 1080x1920, and 8 would give a width of 540, so the result is 4.
	 */
	private static int sampleSize(Context context, BitmapFactory.Options options) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Math.max(1, ...) keeps the loop finite if the metrics report 0, since every side would
		// otherwise pass a test of ">= 0".
		int maxWidth = Math.max(1, metrics.widthPixels);
		int maxHeight = Math.max(1, metrics.heightPixels);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		return sample;
	}
}
