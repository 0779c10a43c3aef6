/*
 * Posted task that makes the fragment's word view focusable and then asks for focus; focusable
 * must be set first or requestFocus is refused.
 */
package com.tormevex.etool.xiaoxue;

class FocusRequestRunnable implements Runnable {
    final XiaoxueIndexFragment fragment;

    FocusRequestRunnable(final XiaoxueIndexFragment xiaoxueIndexFragment) {
        this.fragment = xiaoxueIndexFragment;
    }

    public void run() {
        this.fragment.word.setFocusable(true);
        this.fragment.word.requestFocus();
    }
}
