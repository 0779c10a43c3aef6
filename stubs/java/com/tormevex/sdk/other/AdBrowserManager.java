/* Stand-in for the Tata ad SDK helpers (com.tormevex.sdk.other), whose sources are not in the repo and which no registry serves. */
package com.tormevex.sdk.other;

import android.content.Context;
import android.content.Intent;

import com.tormevex.sdk.common.TataAppService;
import com.tormevex.sdk.nativeads.NativeResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the ad links waiting to be opened outside the app. open() notes the link and starts
 * TataAppService, which looks it up here and opens it once.
 */
public class AdBrowserManager {

    private static AdBrowserManager instance;

    private final Map<String, AdInfo> ads = new HashMap<String, AdInfo>();

    public static synchronized AdBrowserManager getInstance() {
        if (instance == null) {
            instance = new AdBrowserManager();
        }
        return instance;
    }

    public synchronized void open(Context context, String url, NativeResponse response) {
        ads.put(url, new AdInfo(url, response));
        Intent intent = new Intent(context, TataAppService.class);
        intent.putExtra("url", url);
        context.startService(intent);
    }

    /** The link noted for this url, or null. */
    public synchronized AdInfo getAdInfo(String url) {
        return ads.get(url);
    }

    /** Forgets every noted link. */
    public synchronized void release() {
        ads.clear();
    }

    /** One ad link and whether it has been opened yet. */
    public static class AdInfo {
        final String url;
        final NativeResponse response;
        boolean opened;

        AdInfo(String url, NativeResponse response) {
            this.url = url;
            this.response = response;
        }

        public boolean isOpened() {
            return opened;
        }
    }
}
