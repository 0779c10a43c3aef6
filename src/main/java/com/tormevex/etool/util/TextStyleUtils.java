/*
 * Passes the view straight to FontUtil.applyFont and adds no behaviour of its own.
 */
package com.tormevex.etool.util;

import android.widget.TextView;

/**
 * Gives a text view the app's typeface, as FontUtil does.
 */
public class TextStyleUtils {

	public static void applyStyle(TextView textView) {
		FontUtil.applyFont(textView);
	}
}
