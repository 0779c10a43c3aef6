/*
 * Reports native ad events to MonitorDataMan. Each impression and each click sends the ad's
 * creative id as text, tagged with its own event name.
 */
package com.tormevex.etool.tingge;

import android.view.View;

import com.tormevex.etool.monitor.MonitorDataMan;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

class TinggeNativeListener implements TataNative.TataNativeEventListener {
    final TinggeIndexFragment fragment;

    TinggeNativeListener(TinggeIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNativeImpression(View view, NativeResponse nativeResponse) {
        // Concatenating with an empty string converts the id to text whatever its type; a null
        // reference becomes "null".
        String creativeId = "" + nativeResponse.getCreativeId();
        MonitorDataMan.getDataMan().transfer(creativeId, "xiaoxue-index-impress");
    }

    @Override
    public void onNativeClick(View view, NativeResponse nativeResponse) {
        String creativeId = "" + nativeResponse.getCreativeId();
        MonitorDataMan.getDataMan().transfer(creativeId, "xiaoxue-index-click");
    }
}
