/*
 * Saves the preference first and then calls enable or disable on the activity's push agent, so the
 * stored value and the delivery state change together. XiaoYouApplication reads the same
 * preference at start-up to restore that state.
 */
package com.calmetra.tingge;

import android.widget.CompoundButton;

import com.tormevex.etool.common.dta.SuperDataMan;

/**
 * Stores whether push messages are wanted, and turns push delivery on or off to match.
 */
class PushToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    PushToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SuperDataMan.savePref(SuperDataMan.SETTING_PUSH, isChecked);
        if (isChecked) {
            activity.pushAgent.enable();
        } else {
            activity.pushAgent.disable();
        }
    }
}
