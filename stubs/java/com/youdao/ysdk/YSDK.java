/* Stand-in for the Youdao YSDK, which no registry serves: only its recorder, which records through android.media.MediaRecorder. */
package com.youdao.ysdk;

import android.content.Context;

/**
 * Setup of the SDK: it keeps the application context for its helpers.
 */
public class YSDK {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to init, or null before it. */
    public static Context getContext() {
        return appContext;
    }
}
