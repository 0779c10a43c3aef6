/*
 * Runs when a baike detail screen finishes. If there is no Tabhome instance, or it is finishing,
 * it reopens Tabhome from the closing screen. The context must be an Activity, or the cast throws.
 */
package com.calmetra.tingge;

import android.app.Activity;
import android.content.Context;

import com.tormevex.etool.baike.BaikeDetailActivity;

class BaikeFinishHandler implements BaikeDetailActivity.BaikeFinishListener {
    final Tabhome tabhome;

    BaikeFinishHandler(Tabhome tabhome) {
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
