/*
 * Runnable that shows the fragment's catch bar when run, so the call can be posted to a handler or
 * delayed instead of made directly.
 */
package com.tormevex.etool.xiaoxue;

class IndexLoadRunnable implements Runnable {
    final XiaoxueIndexFragment fragment;

    IndexLoadRunnable(final XiaoxueIndexFragment xiaoxueIndexFragment) {
        this.fragment = xiaoxueIndexFragment;
    }

    public void run() {
        this.fragment.showCatchBar();
    }
}
