/*
 * Scans the text from left to right with case-insensitive region matches and adds one colour span
 * per hit, then sets the whole text on the view.
 */
package com.tormevex.etool.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Sets a sentence on a view with every occurrence of a word in it (ignoring case) coloured, e.g.
 * the looked-up word in its example sentences.
 */
public class WordHighlighter {

	private static final int HIGHLIGHT_COLOR = 0xFFFF6600;

	public static void highlight(TextView textView, String word, String text) {
		if (textView == null || text == null) {
			return;
		}
		SpannableString spannable = new SpannableString(text);
		// A null or empty word still sets the text, just with no colour.
		if (!TextUtils.isEmpty(word)) {
			int at = 0;
			while (at + word.length() <= text.length()) {
				if (text.regionMatches(true, at, word, 0, word.length())) {
					spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), at, at + word.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// After a hit the scan jumps past it, so hits never overlap: the word "aa" in
					// "aaa" colours only 0..2.
					at += word.length();
				} else {
					at++;
				}
			}
		}
		textView.setText(spannable);
	}
}
