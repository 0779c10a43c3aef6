/*
 * Reads the shared typeface on each call and applies it with the view's current style, such as
 * bold or italic. Does nothing when the view or the typeface is missing. apply and setFont are
 * aliases.
 */
package com.tormevex.etool.util;

import android.graphics.Typeface;
import android.widget.TextView;

import com.tormevex.etool.AppContextHolder;

/**
 * Gives a text view the app's typeface (AppContextHolder.getTypeface()), keeping its style.
 */
public class FontUtil {

	public static void applyFont(TextView textView) {
		Typeface typeface = AppContextHolder.getTypeface();
		if (textView == null || typeface == null) {
			return;
		}
		Typeface current = textView.getTypeface();
		textView.setTypeface(typeface, current == null ? Typeface.NORMAL : current.getStyle());
	}

	public static void apply(TextView textView) {
		applyFont(textView);
	}

	public static void setFont(TextView textView) {
		applyFont(textView);
	}
}
