/*
 * Writes each new switch state, including changes made through setChecked, straight to the
 * SETTING_PLAY_CLOSE preference and changes nothing else.
 */
package com.calmetra.tingge;

import android.widget.CompoundButton;

import com.tormevex.etool.common.dta.SuperDataMan;

/**
 * Stores whether playing stops when the player screen is closed.
 */
class PlayCloseToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    PlayCloseToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SuperDataMan.savePref(SuperDataMan.SETTING_PLAY_CLOSE, isChecked);
    }
}
