/*
 * Rounds to two decimals with the English locale, so the decimal separator is always a dot.
 */
package com.tormevex.etool.util;

import java.util.Locale;

/**
 * A number with two decimals, e.g. 12.5 as "12.50".
 */
public class NumberFormatter {

	public static String format(double value) {
		return String.format(Locale.ENGLISH, "%.2f", value);
	}
}
