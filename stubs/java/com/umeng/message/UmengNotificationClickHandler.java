/* Stand-in for the Umeng push SDK, which no registry serves: registers with no server and delivers no push. */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

/**
 * Handles a tap on a push notification. By default the tap opens the app.
 */
public class UmengNotificationClickHandler {

    /** Called for every tapped message; it opens the app. */
    public void handleMessage(Context context, UMessage msg) {
        // Every message opens the app here, whereas Umeng's handler picks launchApp, openUrl,
        // openActivity or dealWithCustomAction from msg.after_open.
        launchApp(context, msg);
    }

    /** Starts the app's launch activity. */
    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** A message with a custom action; nothing to do by default. */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    /** The notification was swiped away; nothing to do by default. */
    public void dismissNotification(Context context, UMessage msg) {
    }
}
