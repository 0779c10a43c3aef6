/*
 * Calls the fragment's refreshBooks; LetterRefreshTask posts it to uiHandler so the refresh runs
 * on that handler's thread.
 */
package com.tormevex.etool.localbook;

class LetterRefreshRunnable implements Runnable {
    final LetterRefreshTask task;

    LetterRefreshRunnable(LetterRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.refreshBooks();
    }
}
