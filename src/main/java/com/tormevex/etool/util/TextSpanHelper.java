/*
 * Forwards to SpanUtils.setSpan unchanged, with the same clipping, the same dp size and no colour.
 */
package com.tormevex.etool.util;

import android.widget.TextView;

/**
 * Enlarges part of a text, as SpanUtils does.
 */
public class TextSpanHelper {

	public static void setSpan(TextView textView, String text, int start, int end, int sizeDp) {
		SpanUtils.setSpan(textView, text, start, end, sizeDp);
	}
}
