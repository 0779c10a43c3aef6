/*
 * Holds what the player needs for one article's video. It is created only by NativeResponse, which
 * passes itself in, so video and response point to each other. The strategy is fixed per instance
 * as a PlayStrategy, and dura is filled in later by the code that prepares the video.
 */
package com.tormevex.etool.video;

import android.content.Context;

import com.tormevex.etool.video.index.VideoCacheProxyMgr;

/**
 * The video of one article as the player sees it: where to play it from, its cover, how to play
 * it, and its duration once known.
 */
public class NativeVideoAd {
    private final String videoUrl;
    private final String coverImageUrl;
    private final NativeResponse nativeResponse;
    private final VideoStrategy strategy = new PlayStrategy();
    /**
     * Stays 0 until setDura is called; NativeResponse.getVideoDuration treats 0 or less as
     * unknown.
     */
    private int dura;

    NativeVideoAd(String videoUrl, String coverImageUrl, NativeResponse nativeResponse) {
        this.videoUrl = videoUrl;
        this.coverImageUrl = coverImageUrl;
        this.nativeResponse = nativeResponse;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public VideoStrategy getStrategy() {
        return strategy;
    }

    public NativeResponse getNativeResponse() {
        return nativeResponse;
    }

    /**
     * Duration in ms, 0 until the player has prepared the video.
     */
    public int getDura() {
        return dura;
    }

    public void setDura(int dura) {
        this.dura = dura;
    }

    /**
     * Plays on tap with sound, asking first on a mobile network; loads the video through the
     * video cache proxy.
     */
    static class PlayStrategy extends VideoStrategy {
        PlayStrategy() {
            // Both flags are set in the constructor, so every instance starts with the wifi
            // reminder and sound on.
            setWifiRemind(true);
            setPlayVoice(true);
        }

        @Override
        public void loadVideo(NativeVideoAd videoAd, VideoPlayView video, Context context) {
            // Marks the load as started before the path is set, so isStartLoad is already true
            // once the source is given.
            video.setStartLoad(true);
            // The view plays the proxy's URL for the video, not the video URL itself; the proxy is
            // looked up through the context on each load.
            video.setVideoPath(VideoCacheProxyMgr.getProxy(context).getProxyUrl(videoAd.getVideoUrl()));
        }
    }
}
