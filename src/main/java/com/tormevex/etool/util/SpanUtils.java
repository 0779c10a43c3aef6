/*
 * Every public overload funnels into the private setSpan and passes a null colour unless
 * styleSpan's colour is given. That method wraps the text in a SpannableString, clips the range to
 * the text and adds an absolute-size span, plus a colour span when a colour is given, before
 * setting the result on the view.
 */
package com.tormevex.etool.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Sets a text on a view with the characters from start (inclusive) to end (exclusive) in a larger
 * size, given in dp, and optionally a colour; e.g. the number of "12 天" for a statistics figure.
 * A range outside the text is clipped to it.
 */
public class SpanUtils {

	public static void setSpan(TextView textView, String text, int start, int end, int sizeDp) {
		setSpan(textView, text, start, end, sizeDp, null);
	}

	public static void setSpanText(TextView textView, String text, int start, int end, int sizeDp) {
		setSpan(textView, text, start, end, sizeDp, null);
	}

	public static void styleSpan(TextView textView, String text, int start, int end, int sizeDp) {
		setSpan(textView, text, start, end, sizeDp, null);
	}

	public static void styleSpan(TextView textView, String text, int start, int end, int sizeDp, int color) {
		setSpan(textView, text, start, end, sizeDp, color);
	}

	/**
	 * Colour is boxed so that null can mean "no colour", distinct from every int colour including
	 * 0.
	 */
	private static void setSpan(TextView textView, String text, int start, int end, int sizeDp, Integer color) {
		if (textView == null || text == null) {
			return;
		}
		SpannableString spannable = new SpannableString(text);
		// Clipping example: for "12 天" (length 4), start -1 and end 9 give 0..4. Start 5 and end 2
		// give 4..4, so no span is added, but the view still gets the plain text.
		int from = Math.max(0, Math.min(start, text.length()));
		int to = Math.max(from, Math.min(end, text.length()));
		if (to > from) {
			// The true argument makes the size dp rather than pixels.
			spannable.setSpan(new AbsoluteSizeSpan(sizeDp, true), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (color != null) {
				spannable.setSpan(new ForegroundColorSpan(color), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(spannable);
	}
}
