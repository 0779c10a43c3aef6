/*
 * Converts a length in dip to whole screen pixels for the current display density.
 */
package com.tormevex.etool.comment;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of the screen.
 */
public class DimensionUtil {

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dip at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
