/*
 * Formats a byte count in the largest of B, KB, MB and GB that keeps the number under 1024,
 * stopping at GB.
 */
package com.tormevex.etool.common.util;

import java.util.Locale;

/**
 * A file size for people: bytes as "B", "KB", "MB" or "GB" with up to two decimals, e.g. 1536 as
 * "1.5KB".
 */
public class FileSizeFormatter {

	public static String format(long bytes) {
		if (bytes < 1024) {
			// Negative sizes show as 0B.
			return Math.max(0, bytes) + "B";
		}
		String[] units = { "KB", "MB", "GB" };
		double size = bytes / 1024.0;
		int unit = 0;
		// The loop stops at GB, so larger sizes stay in GB: 5 TB shows as 5120GB.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		String text = String.format(Locale.ENGLISH, "%.2f", size);
		// Strips trailing zeros and then a bare point: 1048576 bytes gives "1.00", then "1", so
		// the result is "1MB".
		text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
		return text + units[unit];
	}
}
