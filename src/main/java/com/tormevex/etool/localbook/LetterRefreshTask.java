/*
 * Timer tick that does no work on the timer thread itself: it posts a LetterRefreshRunnable to the
 * fragment's uiHandler, and the refresh then runs on the handler's thread.
 */
package com.tormevex.etool.localbook;

import android.os.Handler;

import java.util.TimerTask;

class LetterRefreshTask extends TimerTask {
    final LetterLocalBookFragment fragment;

    LetterRefreshTask(LetterLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Handler handler = fragment.uiHandler;
        LetterRefreshRunnable runnable = new LetterRefreshRunnable(this);
        handler.post(runnable);
    }
}
