/*
 * Clears the stored login, shows a toast and then finishes the settings activity; a toast outlives
 * its screen, so it stays visible after finish.
 */
package com.calmetra.tingge;

import android.view.View;

import com.tormevex.etool.user.UserDataMan;
import com.tormevex.etool.util.ToastUtil;

/**
 * Signs the user out and closes the settings.
 */
class ExitClickListener implements View.OnClickListener {
    final SettingActivity activity;

    ExitClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserDataMan.getUserDataMan().unLogin();
        ToastUtil.show(activity, "退出成功！");
        activity.finish();
    }
}
