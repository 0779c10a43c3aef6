/*
 * Reports native ad events from the top fragment's feed to MonitorDataMan. An impression and a
 * click are each sent with the ad's creative id as text and a fixed event tag for the index page.
 */
package com.tormevex.etool.xiaoxue;

import android.view.View;

import com.tormevex.etool.monitor.MonitorDataMan;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataNative;

class NativeAdListener implements TataNative.TataNativeEventListener {
    final XiaoxueTopFragment fragment;

    NativeAdListener(XiaoxueTopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNativeImpression(View view, NativeResponse adInfo) {
        // Concatenating with an empty string turns the creative id into text whatever its type.
        String adSource = adInfo.getCreativeId() + "";
        MonitorDataMan.getDataMan().transfer(adSource, "xiaoxue-index-impress");
    }

    @Override
    public void onNativeClick(View view, NativeResponse adInfo) {
        String adSource = adInfo.getCreativeId() + "";
        MonitorDataMan.getDataMan().transfer(adSource, "xiaoxue-index-click");
    }
}
