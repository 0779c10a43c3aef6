/*
 * A TimerTask that moves each timer tick onto the fragment's uiHandler, so refreshView runs on
 * that handler's thread, not the Timer thread.
 */
package com.tormevex.etool.localbook;

import java.util.TimerTask;

class TimeRefreshTask extends TimerTask {
    final TimeLocalBookFragment fragment;

    TimeRefreshTask(TimeLocalBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.uiHandler.post(new TimeRefreshRunnable(this));
    }
}
