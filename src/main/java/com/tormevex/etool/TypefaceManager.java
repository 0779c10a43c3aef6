/*
 * Central place for the two text typefaces, so every list title and every content view changes
 * together if either one is replaced.
 */
package com.tormevex.etool;

import android.graphics.Typeface;

/**
 * Typefaces of list titles and of text content. No font is bundled, so they are the system's.
 */
public class TypefaceManager {

	public static Typeface getTitleTypeface() {
		return Typeface.DEFAULT_BOLD;
	}

	public static Typeface getContentTypeface() {
		return Typeface.DEFAULT;
	}
}
