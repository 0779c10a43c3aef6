/*
 * Draws an activity's whole window into a bitmap and writes any bitmap to a file, choosing JPEG or
 * PNG from the file name; capture and save are independent static calls that a caller can chain.
 */
package com.tormevex.rtool.tuyatool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Takes a picture of a screen and saves pictures to files.
 */
public class ScreenshotUtil {

	/** The activity's whole window drawn into a new bitmap, which the caller may draw on. */
	public static Bitmap capture(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// A view that has not been laid out reports a width or height of 0, and createBitmap
		// rejects zero sizes, so each side is raised to at least 1 pixel.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Writes bitmap to path: JPEG when the name ends in .jpg or .jpeg, PNG otherwise. The folder
	 * must exist. Returns whether it was written.
	 */
	public static boolean save(Context context, Bitmap bitmap, String path) {
		// Lower-casing first means "SHOT.JPG" and "shot.Jpeg" also pick JPEG.
		String name = path.toLowerCase();
		Bitmap.CompressFormat format = name.endsWith(".jpg") || name.endsWith(".jpeg") ? Bitmap.CompressFormat.JPEG
				: Bitmap.CompressFormat.PNG;
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(path));
			// Quality 90 matters only for JPEG, since PNG is lossless. compress can also return
			// false without throwing, and that value is passed straight back.
			return bitmap.compress(format, 90, out);
		} catch (Exception e) {
			Log.w("ScreenshotUtil", "cannot save " + path, e);
			return false;
		} finally {
			// A failure to close is ignored, so the result reflects compress alone.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
