/*
 * When run, the isFinishing check keeps openNextScreen from running on a splash that is already
 * closing, for example after back was pressed.
 */
package com.calmetra.tingge;

/**
 * Ends the splash: moves on to the home screen unless the splash is already closing.
 */
class SplashDelayTask implements Runnable {
    final MainActivity activity;

    SplashDelayTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.openNextScreen();
        }
    }
}
