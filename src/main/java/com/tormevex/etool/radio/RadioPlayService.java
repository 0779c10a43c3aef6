/*
 * Playback requests are queued on one worker thread, so a new url waits until the previous play
 * and start calls return. A single timer, created on the first start command, drives both the
 * status ticks and the self-stop check. onDestroy tears down the timer and the worker.
 */
package com.tormevex.etool.radio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.tormevex.etool.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;

/**
 * Plays a radio stream (extras "url" and "radio") through RadioMgr off the main thread, and posts
 * a status tick (a String) on the EventBus every second so the radio player can show whether it
 * is playing, buffering or paused. It stops itself once nothing plays and no player screen is
 * open.
 */
public class RadioPlayService extends Service {

    public static final String STATUS_TICK = "radioStatus";

    /**
     * A single thread, so plays run one at a time in the order they were started.
     */
    private final ExecutorService player = Executors.newSingleThreadExecutor();
    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an empty url skips playback but still starts the timer.
        final String url = intent == null ? null : intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            player.execute(new Runnable() {
                @Override
                public void run() {
                    RadioMgr.play(url);
                    RadioMgr.start();
                    // If the stream is neither playing nor prepared after start, it counts as a
                    // failed connection.
                    if (RadioMgr.isPlaying() || RadioMgr.isPrepared()) {
                        RadioDataMan.getDataMan().saveInitRadioLib();
                    } else {
                        ToastUtil.show("电台连接失败，请稍后再试");
                    }
                }
            });
        }
        // Later start commands reuse the running timer, so ticks are never doubled.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's background thread, first one second after scheduling and
                    // then every second.
                    EventBus.getDefault().post(STATUS_TICK);
                    // The service stays alive while the player screen is open, even when nothing
                    // is playing.
                    if (!RadioMgr.isPlaying() && !RadioMgr.isPrepared() && RadioNewBrowserActivity.instance == null) {
                        stopSelf();
                    }
                }
            }, 1000, 1000);
        }
        // The system does not restart the service after killing it; playing again needs a new
        // start command.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // shutdown still runs a play that is already queued but accepts no new ones.
        player.shutdown();
        super.onDestroy();
    }
}
