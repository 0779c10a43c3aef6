/*
 * String.valueOf turns a null message into "null"; a message that comes with an exception is
 * logged at warning level.
 */
package com.tormevex.etool.util;

import android.util.Log;

/**
 * Debug log of the library, under the tag "etool".
 */
public class LogUtil {

	private static final String TAG = "etool";

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(String msg, Exception e) {
		Log.w(TAG, String.valueOf(msg), e);
	}
}
