package com.calmetra.tingge;

import android.view.View;

import com.tormevex.etool.util.NetworkUtil;
import com.tormevex.etool.util.ToastUtil;

/**
 * The update row: offers the newer version found by the last check, says the app is up to date,
 * or runs the check when none has answered yet.
 */
class UpdateClickListener implements View.OnClickListener {
    final SettingActivity activity;

    UpdateClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // latestUpdate stays null until a check succeeds, because UpdateCallback ignores failures,
        // so a tap after a failed check simply checks again.
        if (activity.latestUpdate == null) {
            activity.checkUpdate();
        } else if (NetworkUtil.isNewerVersion(activity.latestUpdate.getVerCode(), activity)) {
            activity.handleUpdate(activity.latestUpdate);
        } else {
            ToastUtil.show(activity, "已是最新版本");
        }
    }
}
