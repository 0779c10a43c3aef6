/*
 * Forwards to ImageLoader2.load with a radius; the null-view and caching rules there apply as they
 * stand.
 */
package com.tormevex.etool.util;

import android.widget.ImageView;

/**
 * Shows a remote image with rounded corners, as ImageLoader2 does.
 */
public class ImageUtils {

	public static void loadImage(ImageView imageView, String url, int radius) {
		ImageLoader2.load(imageView, url, radius);
	}
}
