/*
 * Stores the result on the activity before refreshing the row and calling handleUpdate, so
 * UpdateClickListener later sees the same release. A finishing activity is left untouched.
 */
package com.calmetra.tingge;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.settings.AppUpdate;

/**
 * Result of the settings screen's update check: kept on the screen, shown in the update row, and
 * offered in a dialog when it is newer than the installed app. A failed check changes nothing.
 */
class UpdateCallback implements HttpModuleHandleListener {
    final SettingActivity activity;

    UpdateCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object key, Object result) {
        if (activity.isFinishing()) {
            return;
        }
        // The result must be an AppUpdate or null for this cast.
        activity.latestUpdate = (AppUpdate) result;
        activity.refreshUpdateInfo();
        activity.handleUpdate(activity.latestUpdate);
    }

    @Override
    public void onFail(Object key, String msg) {
    }
}
