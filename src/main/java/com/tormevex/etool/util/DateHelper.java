/*
 * Thin aliases that forward to DateFormatter's same-day checks, so both classes always agree on
 * any pair of times.
 */
package com.tormevex.etool.util;

import java.util.Date;

/**
 * Day comparisons, as in DateFormatter.
 */
public class DateHelper {

	public static boolean isSameDay(Date one, Date other) {
		return DateFormatter.isSameDay(one, other);
	}

	public static boolean isSameDayMillis(long time, Date date) {
		return DateFormatter.isSameDate(time, date);
	}
}
