/*
 * Adds two static entry points to the player screen that take only an article id and hand it to
 * ListenerBrowserTabForwardHelper, which loads the article and shows it.
 */
package com.tormevex.etool.listen;

import android.app.Activity;
import android.content.Context;

/**
 * The article player under the name most of the app uses. It is ListenerPowerBrowser (open,
 * isLocal, the player screen itself); openById and openMsgById fetch the article first, as
 * ListenerBrowserTabForwardHelper does.
 */
public class ListenerBrowserActivity extends ListenerPowerBrowser {

    /** Word look-up mode of the transcript: 1 off (playing), 0 on (paused). */
    int model = 1;

    /**
     * The id passes straight through; what a null id does is up to the helper.
     */
    public static void openById(Long id, Activity activity) {
        ListenerBrowserTabForwardHelper.openById(id, activity);
    }

    public static void openMsgById(Long id, Context context) {
        ListenerBrowserTabForwardHelper.openMsgById(id, context);
    }
}
