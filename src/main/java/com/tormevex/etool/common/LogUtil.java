/*
 * Thin wrappers over android.util.Log at the info, debug and error levels.
 */
package com.tormevex.etool.common;

import android.util.Log;

/**
 * Log of the library's video and ad code, under the tag "etool".
 */
public class LogUtil {

	private static final String TAG = "etool";

	public static void log(String msg) {
		// String.valueOf turns a null message into the text "null" instead of passing null to Log.
		Log.i(TAG, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void error(String msg, Exception e) {
		Log.e(TAG, String.valueOf(msg), e);
	}
}
