/*
 * There are two ways in: an inline MediaView registers itself through setMediaViewRefer before
 * going full screen, or openVideo starts the player and clears that reference. onCreate looks up
 * the URL in VideoTransitionCache, builds a MediaView that fills the window and plays it at once,
 * and onDestroy stops it.
 */
package com.tormevex.etool.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.tormevex.etool.EToolActivity;

import java.lang.ref.WeakReference;

/**
 * Full-screen player. It plays the video whose URL is in the "videourl" extra, taking it from
 * VideoTransitionCache; the inline MediaView that opened it (if any) stays paused behind it.
 */
public class TTVideoActivity extends EToolActivity {
    /**
     * Static and weak, so it is shared by all instances without keeping the inline view alive;
     * once that view is collected, stopMedia does nothing.
     */
    private static WeakReference<MediaView> mediaViewRefer;

    private MediaView mediaView;

    /**
     * Remembers the inline view that goes full screen, so closing the player can stop it too.
     */
    public static void setMediaViewRefer(MediaView mediaView) {
        mediaViewRefer = new WeakReference<MediaView>(mediaView);
    }

    /**
     * Stops the inline view that opened the full-screen player.
     */
    public static void stopMedia() {
        MediaView refer = mediaViewRefer == null ? null : mediaViewRefer.get();
        if (refer != null) {
            refer.stop();
        }
    }

    /**
     * Plays the video cached in VideoTransitionCache under videoUrl full screen, with no inline
     * view behind it.
     */
    public static void openVideo(Context context, String videoUrl) {
        // Cleared so that stopMedia cannot reach an inline view left over from an earlier switch
        // to full screen.
        mediaViewRefer = null;
        Intent intent = new Intent(context, TTVideoActivity.class);
        if (!(context instanceof Activity)) {
            // Android requires a new task when an activity is started from a context that is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("videourl", videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String videoUrl = getIntent().getStringExtra("videourl");
        NativeVideoAd videoAd = videoUrl == null ? null
                : VideoTransitionCache.getVideoTransitionCache().get(videoUrl);
        // A missing extra, or a URL with no cache entry, closes the activity at once.
        if (videoAd == null) {
            finish();
            return;
        }

        mediaView = new MediaView(this);
        // Both fields are set before the view is attached and given its video. The calls after it
        // run in this order and end with directPlay.
        mediaView.attachActivity = this;
        mediaView.isFullScreen = 1;
        setContentView(mediaView);
        mediaView.setVideoAd(videoAd);
        mediaView.initVolume();
        mediaView.setVideoSound();
        mediaView.directPlay();
    }

    @Override
    protected void onDestroy() {
        // mediaView is still null when onCreate returned early.
        if (mediaView != null) {
            mediaView.stop();
        }
        super.onDestroy();
    }
}
