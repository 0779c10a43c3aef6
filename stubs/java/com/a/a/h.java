/* Stand-in for the video cache proxy the app knows as com.a.a.h, which no registry serves: it caches nothing and hands back the URL it is given. */
package com.a.a;

import android.content.Context;

/**
 * A local proxy that would cache videos while they play. This one caches nothing: a video is
 * played straight from its own URL.
 */
public class h {

    public h(Context context) {
    }

    /** The URL to play the video from: the URL itself. */
    public String getProxyUrl(String url) {
        return url;
    }
}
