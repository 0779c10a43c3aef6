/*
 * Extends VideoView with three pieces of state. The video's own size is captured by wrapping every
 * prepared listener, and a start-load flag is set by loaders and cleared by stopPlayback.
 * setVideoScale resizes the view through its layout params.
 */
package com.tormevex.etool.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * The video surface of MediaView: a VideoView that also tells the video's own size and whether a
 * load has been started.
 */
public class VideoPlayView extends VideoView {
    private int videoWidth;
    private int videoHeight;
    private boolean startLoad;

    public VideoPlayView(Context context) {
        super(context);
    }

    /**
     * The listener is told after the video's size has been read.
     */
    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        // A wrapper is installed even for a null listener, so the size is recorded either way.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The size is known only once the player is prepared; until then both values are
                // 0.
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        });
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Sizes the surface to width x height pixels.
     */
    public void setVideoScale(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Before the view is added to a parent it has no layout params, and the call does nothing.
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    /**
     * True from the start of a load until the player is stopped.
     */
    public boolean isStartLoad() {
        return startLoad;
    }

    public void setStartLoad(boolean startLoad) {
        this.startLoad = startLoad;
    }

    @Override
    public void stopPlayback() {
        // Reset here so that every stop, from any caller, ends the load state.
        startLoad = false;
        super.stopPlayback();
    }
}
