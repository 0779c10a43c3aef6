/*
 * Every entry point ends in one of two calls: load, with the loader's defaults, or loadRoundImage,
 * with memory and disk caching. The loader singleton is initialised lazily from the first view's
 * application context, so no setup call is needed beforehand. All the other one-line methods are
 * aliases of these two.
 */
package com.tormevex.etool.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows a remote image in an ImageView through universal-image-loader, cached in memory and on
 * disk. The int argument of the three- and four-argument forms is the corner radius in pixels
 * (0 for square corners); the fourth is the margin around the rounded image in pixels. The
 * two-argument forms use the loader's default options.
 */
public class ImageLoader2 {

	/**
	 * Checks isInited on each call; the application context is used so that the loader holds no
	 * Activity.
	 */
	private static ImageLoader loader(ImageView imageView) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
		}
		return loader;
	}

	public static void load(ImageView imageView, String url) {
		// A null view is ignored; the url is passed on as it is.
		if (imageView == null) {
			return;
		}
		loader(imageView).displayImage(url, imageView);
	}

	public static void load(ImageView imageView, String url, int radius) {
		// The radius-only form passes a margin of 0, so radius 0 still turns on caching, which the
		// two-argument form leaves to the defaults.
		loadRoundImage(imageView, url, radius, 0);
	}

	public static void loadRoundImage(ImageView imageView, String url, int radius, int margin) {
		if (imageView == null) {
			return;
		}
		// considerExifParams makes the library rotate photos according to their EXIF orientation.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true);
		// When both values are 0, no displayer is set and the library's default shows the image as
		// it is. Example: radius 8 with margin 0 rounds the corners by 8 px with no inset.
		if (radius > 0 || margin > 0) {
			builder.displayer(new RoundedBitmapDisplayer(radius, margin));
		}
		loader(imageView).displayImage(url, imageView, builder.build());
	}

	public static void loadImage(ImageView imageView, String url) {
		load(imageView, url);
	}

	public static void loadImage(ImageView imageView, String url, int radius) {
		load(imageView, url, radius);
	}

	public static void display(ImageView imageView, String url) {
		load(imageView, url);
	}

	public static void display(ImageView imageView, String url, int radius) {
		load(imageView, url, radius);
	}

	public static void displayImage(ImageView imageView, String url) {
		load(imageView, url);
	}

	public static void displayImage(ImageView imageView, String url, int radius) {
		load(imageView, url, radius);
	}

	public static void showImage(ImageView imageView, String url, int radius) {
		load(imageView, url, radius);
	}

	public static void loadRounded(ImageView imageView, String url, int radius) {
		load(imageView, url, radius);
	}

	/**
	 * This three-argument overload goes through load, which ends at the four-argument form with a
	 * margin of 0.
	 */
	public static void loadRoundImage(ImageView imageView, String url, int radius) {
		load(imageView, url, radius);
	}

	public static void displayWithSize(ImageView imageView, String url, int radius) {
		load(imageView, url, radius);
	}

	public static void loadWithSize(ImageView imageView, String url, int radius) {
		load(imageView, url, radius);
	}

	/**
	 * Alias of the four-argument loadRoundImage.
	 */
	public static void loadImageWithOption(ImageView imageView, String url, int radius, int margin) {
		loadRoundImage(imageView, url, radius, margin);
	}
}
