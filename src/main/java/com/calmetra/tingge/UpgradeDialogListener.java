/*
 * Keeps the release chosen when the dialog was built, so confirming downloads that release's URL
 * even if the activity's latestUpdate changes before the tap. Cancel leaves everything as it is.
 */
package com.calmetra.tingge;

import android.app.Dialog;

import com.tormevex.etool.settings.AppUpdate;
import com.tormevex.etool.util.ConfirmDialogUtil;

/**
 * The upgrade dialog: "升级" downloads the new version, "取消" does nothing.
 */
class UpgradeDialogListener implements ConfirmDialogUtil.ConfirmDialogCallBack {
    final SettingActivity activity;
    private final AppUpdate update;

    UpgradeDialogListener(SettingActivity activity, AppUpdate update) {
        this.activity = activity;
        this.update = update;
    }

    @Override
    public void doConfirm(Dialog dialog) {
        activity.startDownload2(update.getUrl());
    }

    @Override
    public void doCancel(Dialog dialog) {
    }
}
