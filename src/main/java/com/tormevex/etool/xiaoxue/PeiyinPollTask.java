/*
 * On each timer tick, posts a progress-update runnable to the view's handler, so the update runs
 * on the handler's thread instead of the timer thread.
 */
package com.tormevex.etool.xiaoxue;

import java.util.TimerTask;

class PeiyinPollTask extends TimerTask {
    final DianDuPeiyinView view;

    PeiyinPollTask(DianDuPeiyinView view) {
        super();
        this.view = view;
    }

    @Override
    public void run() {
        view.handler.post(new PeiyinPollRunnable(this));
    }
}
