/*
 * Builds a new SimpleDateFormat on each call, so no instance of that class is ever shared between
 * threads. format, formatDate, formatDay and toDayString are aliases over two patterns and
 * formatDuration. The parameter type decides the meaning: a long is a moment and an int is a
 * duration, so format(x) with an int variable formats a duration, not a date.
 */
package com.tormevex.etool.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations as text. A day is "yyyy-MM-dd" in the device's time zone (also the key under
 * which the statistics group their records); a moment is "yyyy-MM-dd HH:mm"; a duration in
 * milliseconds is "mm:ss", or "H:mm:ss" from an hour on.
 */
public class DateFormatter {

	private static final String DAY = "yyyy-MM-dd";
	private static final String MOMENT = "yyyy-MM-dd HH:mm";

	private static String format(String pattern, long time) {
		// Locale.ENGLISH keeps the digits Western whatever the device language; the time zone
		// stays the device default.
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(time));
	}

	/** The day of time. */
	public static String format(long time) {
		return format(DAY, time);
	}

	/** A duration in milliseconds, e.g. a video's length. */
	public static String format(int millis) {
		return formatDuration(millis);
	}

	public static String formatDate(long time) {
		return format(DAY, time);
	}

	public static String formatDay(long time) {
		return format(DAY, time);
	}

	public static String toDayString(long time) {
		return format(DAY, time);
	}

	/** The date and time of a moment, e.g. a file's or a comment's time. */
	public static String formatTime(long time) {
		return format(MOMENT, time);
	}

	/** A duration in milliseconds. */
	public static String formatTime(int millis) {
		return formatDuration(millis);
	}

	public static String formatDuration(int millis) {
		return formatDuration((long) millis);
	}

	public static String formatDuration(long millis) {
		// Negative input counts as zero. Example: 3725000 ms is 3725 s, that is 1 hour, 2 minutes
		// and 5 seconds, giving "1:02:05"; 65000 ms gives "01:05".
		long seconds = Math.max(0, millis) / 1000;
		long hours = seconds / 3600;
		long minutes = seconds / 60 % 60;
		long secs = seconds % 60;
		if (hours > 0) {
			return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.ENGLISH, "%02d:%02d", minutes, secs);
	}

	/** The start of the day "yyyy-MM-dd" in milliseconds, or 0 when the text is not such a day. */
	public static long parseDate(String day) {
		if (day == null) {
			return 0;
		}
		try {
			// Parsed in the device time zone, so the result is midnight in that zone.
			return new SimpleDateFormat(DAY, Locale.ENGLISH).parse(day).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * Seconds of a time "[hh:]mm:ss[.fff]" (as in lyric and transcript timings); a fraction is cut
	 * off, text that is not a time gives 0.
	 */
	public static int toSeconds(String time) {
		if (time == null) {
			return 0;
		}
		int seconds = 0;
		try {
			// Each colon-separated part multiplies the total so far by 60 before adding itself.
			// Example: "01:02:03.5" gives 1, then 62, then 3723. A single part that is not a
			// number makes the whole result 0.
			for (String part : time.trim().split(":")) {
				int dot = part.indexOf('.');
				seconds = seconds * 60 + Integer.parseInt((dot < 0 ? part : part.substring(0, dot)).trim());
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return seconds;
	}

	public static boolean isSameDay(Date one, Date other) {
		if (one == null || other == null) {
			return false;
		}
		Calendar a = Calendar.getInstance();
		a.setTime(one);
		Calendar b = Calendar.getInstance();
		b.setTime(other);
		// Compares year and day of year in the device calendar and time zone, not whether the two
		// times are within 24 hours.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isSameDate(long time, Date date) {
		return isSameDay(new Date(time), date);
	}

	/**
	 * Whether time falls on the day of date. The callers ask "was t yesterday?" by passing t plus
	 * one day, so this is the same-day test.
	 */
	public static boolean isYesterday(long time, Date date) {
		return isSameDate(time, date);
	}
}
