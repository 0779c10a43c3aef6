/* Stand-in for the Tata ad SDK helpers (com.tormevex.sdk.other), whose sources are not in the repo and which no registry serves. */
package com.tormevex.sdk.other;

import android.net.Uri;

/**
 * Tells which ad links are handed straight to the system instead of the in-app browser.
 */
public class UrlUtils {

    /**
     * True for links that are not web pages (market:, tel:, app schemes...) and for app packages
     * (.apk), which a browser view cannot show.
     */
    public static boolean isDirectOpenUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return true;
        }
        String path = uri.getPath();
        return path != null && path.toLowerCase().endsWith(".apk");
    }
}
