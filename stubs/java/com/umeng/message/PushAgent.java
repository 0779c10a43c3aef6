/* Stand-in for the Umeng push SDK, which no registry serves: registers with no server and delivers no push. */
package com.umeng.message;

import android.content.Context;

/**
 * The push client of the app. It talks to no push server: registering never yields a device
 * token, no message ever arrives, so the click handler is never called.
 */
public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Starts registration; with no server the callback is never called. */
    public void register(IUmengRegisterCallback callback) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    /** Turns push delivery on; there is none to turn on. */
    public void enable() {
    }

    /** Turns push delivery off; there is none to turn off. */
    public void disable() {
    }
}
