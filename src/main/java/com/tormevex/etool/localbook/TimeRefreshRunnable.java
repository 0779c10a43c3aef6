/*
 * Asks the fragment that owns the task to refresh its view.
 */
package com.tormevex.etool.localbook;

class TimeRefreshRunnable implements Runnable {
    final TimeRefreshTask task;

    TimeRefreshRunnable(TimeRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.refreshView();
    }
}
