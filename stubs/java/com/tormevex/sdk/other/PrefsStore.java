/* Stand-in for the Tata ad SDK helpers (com.tormevex.sdk.other), whose sources are not in the repo and which no registry serves. */
package com.tormevex.sdk.other;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad SDK's own preferences file.
 */
public class PrefsStore {

    private static final String PREFS_NAME = "tata_sdk";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
