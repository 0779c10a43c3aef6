package com.tormevex.etool.xiaoxue;

/**
 * Posted to make the word input focusable and then request focus.
 */
class FocusRequestRunnable implements Runnable {
    final XiaoxueIndexFragment hehe;

    FocusRequestRunnable(final XiaoxueIndexFragment xiaoxueIndexFragment) {
        this.hehe = xiaoxueIndexFragment;
    }

    public void run() {
        this.hehe.word.setFocusable(true);
        this.hehe.word.requestFocus();
    }
}
