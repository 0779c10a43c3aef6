/*
 * Holds eight on/off playback options as bits of one int and leaves loading a video to subclasses
 * through loadVideo. Each setter sets or clears only its own bit, so the options combine freely.
 */
package com.tormevex.etool.video;

import android.content.Context;

/**
 * 视频播放选项，以位标志保存在 videoFlag 中
 */
public abstract class VideoStrategy {
    /**
     * Bit values: 1 Wi-Fi remind, 2 visible play, 4 cycle play, 8 voice, 16 back play, 32 load
     * cache, 64 visible cache, 128 clear screen; all start off.
     */
    int videoFlag = 0;

    public boolean isWifiRemind() {
        return (videoFlag & 1) == 1;
    }

    public void setWifiRemind(boolean flag) {
        if (flag) {
            // Example: with videoFlag 8 (voice only), setWifiRemind(true) gives 9 and
            // setWifiRemind(false) returns it to 8.
            videoFlag = videoFlag | 1;
        } else {
            videoFlag = videoFlag & (~1);
        }
    }

    public void setVisiblePlay(boolean flag) {
        if (flag) {
            videoFlag = videoFlag | 2;
        } else {
            videoFlag = videoFlag & (~2);
        }
    }

    public boolean isVisiblePlay() {
        return (videoFlag & 2) == 2;
    }

    public boolean isCyclePlay() {
        return (videoFlag & 4) == 4;
    }

    public void setCyclePlay(boolean flag) {
        if (flag) {
            videoFlag = videoFlag | 4;
        } else {
            // For every bit used here, 0xfffb clears bit 4 just as ~4 would; for example, 13
            // (1+4+8) becomes 9.
            videoFlag = videoFlag & 0xfffb;
        }
    }

    public void setPlayVoice(boolean flag) {
        if (flag) {
            videoFlag = videoFlag | 8;
        } else {
            videoFlag = videoFlag & (~8);
        }
    }

    public boolean isPlayVoice() {
        return (videoFlag & 8) == 8;
    }

    public boolean isBackPlay() {
        return (videoFlag & 16) == 16;
    }

    public void setBackPlay(boolean flag) {
        if (flag) {
            videoFlag = videoFlag | 16;
        } else {
            videoFlag = videoFlag & (~16);
        }
    }

    public void setLoadCache(boolean flag) {
        if (flag) {
            videoFlag = videoFlag | 32;
        } else {
            videoFlag = videoFlag & (~32);
        }
    }

    public boolean isLoadCache() {
        return (videoFlag & 32) == 32;
    }

    public void setVisibleCache(boolean flag) {
        if (flag) {
            videoFlag = videoFlag | 64;
        } else {
            videoFlag = videoFlag & (~64);
        }
    }

    public boolean isVisibleCache() {
        return (videoFlag & 64) == 64;
    }

    public boolean isClearScreen() {
        return (videoFlag & 128) == 128;
    }

    public void setClearScreen(boolean flag) {
        if (flag) {
            videoFlag = videoFlag | 128;
        } else {
            videoFlag = videoFlag & (~128);
        }
    }

    /**
     * 加载视频
     */
    public abstract void loadVideo(NativeVideoAd videoAd,
                                   VideoPlayView video, Context context);
}
