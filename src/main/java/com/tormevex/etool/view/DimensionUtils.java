/*
 * Converts dp to pixels with the resources' display metrics; the int cast truncates the float
 * result.
 */
package com.tormevex.etool.view;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionUtils {
    public static int dpToPx(Resources res, int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,res.getDisplayMetrics());
    }
}
