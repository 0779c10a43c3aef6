/*
 * When push registration succeeds, posts an UmengRegisterRunnable to the application's handler, so
 * logPushInfo runs on that handler's thread.
 */
package com.calmetra.tingge;

import com.umeng.message.IUmengRegisterCallback;

class UmengRegisterCallback implements IUmengRegisterCallback {
    final XiaoYouApplication app;

    UmengRegisterCallback(XiaoYouApplication app) {
        this.app = app;
    }

    @Override
    public void onRegistered(String s) {
        app.handler.post(new UmengRegisterRunnable(this));
    }
}
