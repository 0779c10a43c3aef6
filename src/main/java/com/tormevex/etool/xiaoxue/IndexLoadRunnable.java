package com.tormevex.etool.xiaoxue;

/**
 * Posted to show the word-catch bar on the fragment.
 */
class IndexLoadRunnable implements Runnable {
    final XiaoxueIndexFragment hehe;

    IndexLoadRunnable(final XiaoxueIndexFragment xiaoxueIndexFragment) {
        this.hehe = xiaoxueIndexFragment;
    }

    public void run() {
        this.hehe.showCatchBar();
    }
}
