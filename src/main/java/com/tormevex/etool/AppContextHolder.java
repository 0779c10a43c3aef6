/*
 * A static holder: every getter is either a plain read or a fixed system typeface, so nothing here
 * loads a font.
 */
package com.tormevex.etool;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The application context, set once by the app's Application, and the typefaces of the screens.
 * No font is bundled, so the typefaces are the system's.
 */
public class AppContextHolder {

	private static Context context;

	public static void setContext(Context ctx) {
		// Prefers the application context so that a passed Activity is not kept alive by this
		// static field; it falls back to ctx only when getApplicationContext returns null.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Same value as getContext; both return null until setContext has run.
	 */
	public static Context get() {
		return context;
	}

	public static Typeface getTypeface() {
		return Typeface.DEFAULT;
	}

	public static Typeface getArticleTypeface() {
		return Typeface.SERIF;
	}

	public static Typeface getIndexTypeface() {
		return Typeface.DEFAULT_BOLD;
	}

	public static Typeface getListTypeface() {
		return Typeface.DEFAULT;
	}

	public static Typeface getReadTypeface() {
		return Typeface.SERIF;
	}

	public static Typeface getSecondaryTypeface() {
		return Typeface.SANS_SERIF;
	}

	public static Typeface getCourseTypeface() {
		return Typeface.DEFAULT;
	}

	public static int getHolderType() {
		// Always 0.
		return 0;
	}
}
