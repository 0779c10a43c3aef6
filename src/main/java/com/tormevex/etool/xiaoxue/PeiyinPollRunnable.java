/*
 * Runs on the view's handler to refresh its progress. If the update throws, the view's timer is
 * cancelled and polling stops.
 */
package com.tormevex.etool.xiaoxue;

class PeiyinPollRunnable implements Runnable {
    final PeiyinPollTask task;

    PeiyinPollRunnable(PeiyinPollTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.view.updateProgress();
        } catch (Exception e) {
            task.view.timer.cancel();
        }
    }
}
