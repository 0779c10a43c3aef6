/* Stand-in for the WeChat SDK, which no registry serves: WeChat counts as not installed, so no request reaches it. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Makes the link to WeChat. WeChat counts as not installed unless a test says otherwise with
 * {@link #setWXAppInstalled}; even then a request only counts as sent, as no WeChat answers it.
 */
public class WXAPIFactory {

    private static boolean wxAppInstalled;

    /** For tests: whether the next links see WeChat as installed. */
    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return wxAppInstalled;
            }

            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return wxAppInstalled && req != null;
            }
        };
    }
}
