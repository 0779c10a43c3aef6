/*
 * Click handler on SettingActivity that opens the app's market page through
 * MarketHelper.openMarket.
 */
package com.calmetra.tingge;

import android.view.View;

import com.tormevex.etool.feedback.MarketHelper;

class SettingsActionClickListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingsActionClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MarketHelper.openMarket(activity);
    }
}
