/*
 * Reports native ad events on the gaokao index to MonitorDataMan: each impression or click sends
 * the ad's creative id with its own event tag.
 */
package com.tormevex.etool.gaokao;

import android.view.View;

import com.tormevex.etool.monitor.MonitorDataMan;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

class GaokaoIndexNativeAdListener implements TataNative.TataNativeEventListener {
    final GaokaoIndexFragment fragment;

    GaokaoIndexNativeAdListener(GaokaoIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onNativeImpression(View v, NativeResponse n) {
        // Concatenating with an empty string turns the id into text whatever its type.
        String creativeId = n.getCreativeId() + "";
        MonitorDataMan.getDataMan().transfer(creativeId, "gaokao-index-impress");
    }

    @Override public void onNativeClick(View v, NativeResponse n) {
        String creativeId = n.getCreativeId() + "";
        MonitorDataMan.getDataMan().transfer(creativeId, "gaokao-index-click");
    }
}
