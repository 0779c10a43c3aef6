/*
 * Turns dp into pixels with the display density and reads the screen size from the same metrics.
 * normalPicPx uses the application context, so it needs no view or activity.
 */
package com.tormevex.etool.book;

import android.content.Context;
import android.util.DisplayMetrics;

import com.tormevex.etool.AppContextHolder;

/**
 * Converts dp to pixels and gives the screen size.
 */
public class DensityUtil {

    /**
     * Protected so the class can't be created directly from outside its package but can still be
     * extended.
     */
    protected DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of down. For example,
        // 10 dp at density 1.75 is 17.5 + 0.5, giving 18.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // The full display width in pixels, taken from the context's resources.
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * The pixel size list thumbnails are loaded at: 100 dp.
     */
    public static int normalPicPx() {
        return dip2px(AppContextHolder.getContext(), 100);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
