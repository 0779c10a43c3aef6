/* Stand-in for the Tata ad SDK helpers (com.tormevex.sdk.other), whose sources are not in the repo and which no registry serves. */
package com.tormevex.sdk.other;

import android.util.Log;

/**
 * The ad SDK's log, written to the Android log under the tag "TataSdk".
 */
public class Logger {

    private static final String TAG = "TataSdk";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logException(String message, Exception e) {
        Log.w(TAG, message, e);
    }
}
