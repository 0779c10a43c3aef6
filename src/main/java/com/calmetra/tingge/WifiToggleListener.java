/*
 * Writes each switch change, including setChecked calls, to the SETTING_2G preference and changes
 * nothing else, so a download already running is not stopped here.
 */
package com.calmetra.tingge;

import android.widget.CompoundButton;

import com.tormevex.etool.common.dta.SuperDataMan;

/**
 * Stores whether downloads and playing may use the mobile network (2G/3G/4G), not only Wi-Fi.
 */
class WifiToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;

    WifiToggleListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SuperDataMan.savePref(SuperDataMan.SETTING_2G, isChecked);
    }
}
