/*
 * Converts between density-independent pixels (dp) and screen pixels and reports screen size and
 * density from the context's display metrics. The density and pixel-size getters fall back to
 * fixed values when the context is null. The converters and the dp screen-size methods read the
 * context directly, so they need a non-null context.
 */
package com.tormevex.etool.localbook.store;

import android.content.Context;

public class DisplayUtil {
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 10 dp at
        // density 2.75 gives 27.5 + 0.5, truncated to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding: 1080 px at density 2.625 gives 411.43 + 0.5, truncated to 411
        // dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidthDp(Context context) {
        int w = getScreenWidthPx(context);
        return pxToDp(context, w);
    }

    public static int getScreenHeightDp(Context context) {
        int h = getScreenHeightPx(context);
        return pxToDp(context, h);
    }

    /** The width of a reader page in CSS pixels, the unit of the page's scroll positions. */
    public static int getScreenWidth(Context context) {
        return getScreenWidthDp(context);
    }

    /** The width of a reader page in screen pixels, the unit of the web view's scrolling. */
    public static int getPageWidth(Context context) {
        return getScreenWidthPx(context);
    }

    public static float getDensity(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics().density;
        }
        // With no context, a density of 1 treats dp and px as equal.
        return 1f;
    }

    public static int getDensityDpi(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics().densityDpi;
        }
        return 120;
    }

    public static int getScreenWidthPx(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        // With no context, the width is reported as 0.
        return 0;
    }

    public static int getScreenHeightPx(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        return 0;
    }
}
