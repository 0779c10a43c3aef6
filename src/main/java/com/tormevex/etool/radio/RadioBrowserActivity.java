/*
 * Plays a station known only by its id. openById asks RadioDataMan for the station and hands the
 * reply to the inherited open, or shows a toast when the request fails.
 */
package com.tormevex.etool.radio;

import android.content.Context;

import com.tormevex.etool.common.dta.HttpModuleHandleListener;
import com.tormevex.etool.util.ToastUtil;

/**
 * The radio player under the name most of the app uses. It is RadioNewBrowserActivity (open,
 * RadioFinishListener); openById first looks the station up, locally or on the radio server.
 */
public class RadioBrowserActivity extends RadioNewBrowserActivity {

    public static void openById(Long id, final Context context) {
        // A null id or a null context returns before any request is made, so no toast is shown
        // either.
        if (id == null || context == null) {
            return;
        }
        RadioDataMan.getDataMan().detailRadio(id, new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object key, Object result) {
                // The reply is cast to Radio. context is final so the callback can still use it
                // after openById has returned.
                open((Radio) result, context);
            }

            @Override
            public void onFail(Object key, String msg) {
                ToastUtil.show("无法获取电台");
            }
        });
    }
}
