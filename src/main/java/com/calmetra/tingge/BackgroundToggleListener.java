/*
 * Runs on every change of the switch, including changes made through setChecked, and writes the
 * new state straight to the SETTING_PLAY_BACKGROUND preference.
 */
package com.calmetra.tingge;

import android.widget.CompoundButton;

import com.tormevex.etool.common.dta.SuperDataMan;

/**
 * Stores whether playing goes on in the background.
 */
class BackgroundToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    BackgroundToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SuperDataMan.savePref(SuperDataMan.SETTING_PLAY_BACKGROUND, isChecked);
    }
}
