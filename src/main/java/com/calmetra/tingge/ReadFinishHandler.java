package com.calmetra.tingge;

import android.app.Activity;
import android.content.Context;

import com.tormevex.etool.read.ReadBrowserActivity;

/**
 * When the read browser closes, restores the home screen if it is gone or finishing.
 */
class ReadFinishHandler implements ReadBrowserActivity.ReadFinishListener {
    final Tabhome tabhome;

    ReadFinishHandler(Tabhome tabhome) {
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
