package com.tormevex.etool.book.txtbook.view;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures for the card views.
 */
public class AppUtils {

    /**
     * Returns the display metrics of the context's resources, from which screen size and density
     * can be read.
     */
    public static DisplayMetrics getScreenDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
