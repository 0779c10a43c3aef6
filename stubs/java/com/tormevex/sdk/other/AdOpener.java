/* Stand-in for the Tata ad SDK helpers (com.tormevex.sdk.other), whose sources are not in the repo and which no registry serves. */
package com.tormevex.sdk.other;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an ad link with whatever app handles it (store, dialer, browser...) and marks it opened.
 */
public class AdOpener {

    private final Context context;
    private final AdBrowserManager.AdInfo adInfo;

    public AdOpener(Context context, AdBrowserManager.AdInfo adInfo) {
        this.context = context;
        this.adInfo = adInfo;
    }

    public void open() {
        adInfo.opened = true;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logException("No app opens " + adInfo.url, e);
        }
    }
}
