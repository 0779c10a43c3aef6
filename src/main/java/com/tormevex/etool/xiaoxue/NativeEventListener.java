/*
 * Reports native ad events from the category article list to MonitorDataMan: each impression and
 * each click sends the ad's creative id as text together with a fixed event label.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;

import com.tormevex.etool.monitor.MonitorDataMan;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

class NativeEventListener implements TataNative.TataNativeEventListener {
    final XiaoxueCategoryActicleActivity activity;

    @Override
    public void onNativeImpression(View view, NativeResponse nativeResponse) {
        // Concatenating with an empty string turns the creative id into a String whatever its
        // type.
        String id = nativeResponse.getCreativeId() + "";
        MonitorDataMan.getDataMan().transfer(id, "xiaoxue-jiaocai-impress");

    }

    @Override
    public void onNativeClick(View view, NativeResponse nativeResponse) {
        String id = nativeResponse.getCreativeId() + "";
        MonitorDataMan.getDataMan().transfer(id, "xiaoxue-jiaocai-click");
    }

    NativeEventListener(XiaoxueCategoryActicleActivity activity) {
        this.activity = activity;
    }
}
