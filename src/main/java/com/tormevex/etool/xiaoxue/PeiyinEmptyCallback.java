/*
 * PlaybackListener for DianDuPeiyinView whose onReady and onFailed callbacks both do nothing.
 */
package com.tormevex.etool.xiaoxue;

class PeiyinEmptyCallback implements AudioPlayer.PlaybackListener {
    final DianDuPeiyinView view;

    PeiyinEmptyCallback(DianDuPeiyinView view) {
        this.view = view;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onFailed() {
    }
}
