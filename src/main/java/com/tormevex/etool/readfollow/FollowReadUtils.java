/*
 * Compares a recognised reading with its reference sentence word by word. Both texts are cut into
 * runs of letters, digits and apostrophes, lower-cased, and aligned with a
 * longest-common-subsequence table, and match marks which words on each side are in that
 * alignment. markReadScores turns the marks on the reference side into a percentage. The two
 * populate methods colour one side's words green or red and leave spaces and punctuation
 * uncoloured.
 */
package com.tormevex.etool.readfollow;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scores a recognised reading of a sentence against the sentence, and colours the words: the
 * words of both texts are matched in order (longest common sequence, ignoring case and
 * punctuation); matched words are green, the others red.
 */
public class FollowReadUtils {

	/**
	 * Only ASCII letters and digits form words; other characters, including accented or Chinese
	 * ones, are skipped and never scored.
	 */
	private static final Pattern WORD = Pattern.compile("[A-Za-z0-9']+");
	private static final int COLOR_RIGHT = 0xff2e9e3f;
	private static final int COLOR_WRONG = 0xffbe1029;

	/** Score from 0 to 100: the share of the sentence's words found, in order, in what was read. */
	public static int markReadScores(String spoken, String reference) {
		List<int[]> refWords = words(reference);
		if (refWords.isEmpty() || TextUtils.isEmpty(spoken)) {
			return 0;
		}
		boolean[][] matched = match(spoken, reference);
		int count = 0;
		for (boolean m : matched[1]) {
			if (m) {
				count++;
			}
		}
		// For example, 3 of 4 reference words matched gives round(75.0) = 75, and 2 of 3 gives
		// round(66.67) = 67.
		return Math.round(count * 100f / refWords.size());
	}

	/** Shows what was read, its words coloured by whether the sentence has them. */
	public static void populateReads(TextView textView, String spoken, String reference) {
		// A null reference has no words, so everything read is shown red.
		if (textView == null || spoken == null) {
			return;
		}
		textView.setText(colour(spoken, match(spoken, reference)[0]));
	}

	/** Shows the sentence, its words coloured by whether they were read. */
	public static void populateTranslateReads(TextView textView, String spoken, String reference) {
		if (textView == null || reference == null) {
			return;
		}
		// A null spoken text matches nothing, so every word of the sentence is shown red.
		textView.setText(colour(reference, match(spoken, reference)[1]));
	}

	/** Start and end of each word of text. */
	private static List<int[]> words(String text) {
		List<int[]> list = new ArrayList<int[]>();
		if (text == null) {
			return list;
		}
		Matcher m = WORD.matcher(text);
		while (m.find()) {
			list.add(new int[]{m.start(), m.end()});
		}
		return list;
	}

	/** Which words of spoken ([0]) and of reference ([1]) belong to their longest common sequence. */
	private static boolean[][] match(String spoken, String reference) {
		List<String> a = tokens(spoken);
		List<String> b = tokens(reference);
		// len[i][j] is the length of the longest common sequence of a from index i and b from
		// index j; the extra last row and column stay 0 for the empty tails.
		int[][] len = new int[a.size() + 1][b.size() + 1];
		for (int i = a.size() - 1; i >= 0; i--) {
			for (int j = b.size() - 1; j >= 0; j--) {
				len[i][j] = a.get(i).equals(b.get(j)) ? len[i + 1][j + 1] + 1 : Math.max(len[i + 1][j], len[i][j + 1]);
			}
		}
		boolean[][] matched = new boolean[][]{new boolean[a.size()], new boolean[b.size()]};
		int i = 0;
		int j = 0;
		while (i < a.size() && j < b.size()) {
			if (a.get(i).equals(b.get(j))) {
				matched[0][i++] = true;
				matched[1][j++] = true;
			} else if (len[i + 1][j] >= len[i][j + 1]) {
				i++;
			} else {
				j++;
			}
		}
		return matched;
	}

	private static List<String> tokens(String text) {
		List<String> list = new ArrayList<String>();
		for (int[] w : words(text)) {
			list.add(text.substring(w[0], w[1]).toLowerCase(Locale.ENGLISH));
		}
		return list;
	}

	private static CharSequence colour(String text, boolean[] matched) {
		SpannableString ss = new SpannableString(text);
		List<int[]> words = words(text);
		for (int k = 0; k < words.size(); k++) {
			// matched always has one entry per word of this text, because it comes from tokens of
			// the same string, so k stays in range.
			int color = matched[k] ? COLOR_RIGHT : COLOR_WRONG;
			ss.setSpan(new ForegroundColorSpan(color), words.get(k)[0], words.get(k)[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
}
