package com.calmetra.tingge;

import android.app.Activity;
import android.content.Context;

import com.tormevex.etool.radio.RadioBrowserActivity;

/**
 * When the radio browser closes, restores the home screen if it is gone or finishing.
 */
class RadioFinishHandler implements RadioBrowserActivity.RadioFinishListener {
    final Tabhome tabhome;

    RadioFinishHandler(Tabhome tabhome) {
        this.tabhome = tabhome;
    }

    @Override
    public void finish(Context context) {
        Tabhome activity = Tabhome.getInstance();
        if (activity == null || activity.isFinishing()) {
            NavigationHelper.openHomeActivity((Activity) context);
        }
    }
}
