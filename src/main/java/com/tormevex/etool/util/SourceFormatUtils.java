/*
 * Maps a content type code to its display name with a chain of case-insensitive comparisons;
 * format and formatSource are the same lookup under other names.
 */
package com.tormevex.etool.util;

/**
 * The name shown for a content type ("来源：<name>"): audio/listen 听力, read 阅读, radio 电台, book
 * 图书, baike 百科, followread 跟读. Any other type is shown as it is; none gives "".
 */
public class SourceFormatUtils {

	public static String getSourceName(String type) {
		if (type == null) {
			return "";
		}
		// Case is ignored, so "AUDIO" and "Listen" both give 听力.
		if ("audio".equalsIgnoreCase(type) || "listen".equalsIgnoreCase(type)) {
			return "听力";
		} else if ("read".equalsIgnoreCase(type)) {
			return "阅读";
		} else if ("radio".equalsIgnoreCase(type)) {
			return "电台";
		} else if ("book".equalsIgnoreCase(type)) {
			return "图书";
		} else if ("baike".equalsIgnoreCase(type)) {
			return "百科";
		} else if ("followread".equalsIgnoreCase(type)) {
			return "跟读";
		}
		// An unknown code passes through unchanged, e.g. "video" stays "video".
		return type;
	}

	public static String format(String type) {
		return getSourceName(type);
	}

	public static String formatSource(String type) {
		return getSourceName(type);
	}
}
