/*
 * Click handler on SettingActivity that opens the feedback screen through SettingsForwardHelper,
 * starting from that activity.
 */
package com.calmetra.tingge;

import android.view.View;

import com.tormevex.etool.settings.SettingsForwardHelper;

class SettingsFeedbackClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingsFeedbackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SettingsForwardHelper.toFeedToMeActivity(activity);
    }
}
