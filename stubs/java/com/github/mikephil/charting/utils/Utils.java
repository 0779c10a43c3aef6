/* Stand-in for MPAndroidChart (2.x, with the obfuscated names the app calls), which no registry here serves: a chart that keeps its data and settings and draws plain lines. */
package com.github.mikephil.charting.utils;

import android.os.Build;

/**
 * Chart helpers.
 */
public class Utils {

    /** The device's Android API level. */
    public static int c() {
        return Build.VERSION.SDK_INT;
    }
}
