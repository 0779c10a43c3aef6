/*
 * Callback for starting to load a NativeVideoAd into a VideoPlayView.
 */
package com.tormevex.etool.video;

import android.content.Context;

public interface VideoLoadModel {
    public void loadStart(NativeVideoAd videoAd, VideoPlayView videoPlayView,
                          Context context);

}
