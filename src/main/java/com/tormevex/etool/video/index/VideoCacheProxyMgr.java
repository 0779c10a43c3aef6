/*
 * Lazily creates one shared h on first request and hands back that same instance on every later
 * call.
 */
package com.tormevex.etool.video.index;

import android.content.Context;

import com.a.a.h;

public class VideoCacheProxyMgr {

    private static h proxy;

    public static h getProxy(Context context) {
        if (proxy == null) {
            proxy = newProxy(context);
        }
        return proxy;
    }

    private static h newProxy(Context context) {
        return new h(context);
    }
}
