/*
 * Removes the web view's loadingText child first, then tells the owning activity through
 * onViewRemoved.
 */
package com.tormevex.etool.localbook;

class RemoveViewRunnable implements Runnable {
    final LocalBookWebView.JsBridge owner;

    RemoveViewRunnable(LocalBookWebView.JsBridge owner) {
        this.owner = owner;
    }

    public void run() {
        owner.webView.removeView(owner.webView.loadingText);

        owner.webView.activity.onViewRemoved();
    }
}
