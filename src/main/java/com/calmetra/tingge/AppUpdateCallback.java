/*
 * Receives the result of an update check for Tabhome. On success it stores the AppUpdate on
 * Tabhome and passes it to handleUpdate. On failure it falls back to MarketHelper.checkUpdate.
 */
package com.calmetra.tingge;

import com.tormevex.etool.settings.AppUpdate;
import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.feedback.MarketHelper;

class AppUpdateCallback implements HttpModuleHandleListener {
    final Tabhome tabhome;

    AppUpdateCallback(Tabhome tabhome) {
        this.tabhome = tabhome;
    }

    @Override
    public void onFail(Object loader, String message) {
        MarketHelper.checkUpdate(tabhome);
    }

    @Override
    public void onComplete(Object loader, Object msg) {
        tabhome.appUpdate = (AppUpdate) msg;
        tabhome.handleUpdate(tabhome.appUpdate);
    }
}
