/*
 * Forwards to ImageLoader2.load with a radius, so that method's caching and rounding rules apply
 * unchanged.
 */
package com.tormevex.etool.util;

import android.widget.ImageView;

/**
 * Shows a remote image with rounded corners, as ImageLoader2 does.
 */
public class ImageHelper {

	public static void display(ImageView imageView, String url, int radius) {
		ImageLoader2.load(imageView, url, radius);
	}
}
