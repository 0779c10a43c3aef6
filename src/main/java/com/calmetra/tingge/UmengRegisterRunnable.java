/*
 * Runnable posted after push registration. It calls the application's logPushInfo through the
 * callback's app field.
 */
package com.calmetra.tingge;

class UmengRegisterRunnable implements Runnable {
    final UmengRegisterCallback callback;

    UmengRegisterRunnable(UmengRegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.app.logPushInfo();
    }
}
