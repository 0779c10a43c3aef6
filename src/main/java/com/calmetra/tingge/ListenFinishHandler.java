/*
 * Called as a listen browser tab screen finishes. If Tabhome has no instance, or is finishing, it
 * reopens Tabhome from that screen. The context is cast to Activity, so callers must pass one.
 */
package com.calmetra.tingge;

import android.app.Activity;
import android.content.Context;

import com.tormevex.etool.listen.ListenerBrowserTabActivity;

class ListenFinishHandler implements ListenerBrowserTabActivity.ListenFinishListener {
    final Tabhome tabhome;

    ListenFinishHandler(Tabhome tabhome) {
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
