/*
 * Removes the web view's loading view and updates the chapter info once content is ready.
 */
package com.tormevex.etool.localbook;

class WebViewRemoveRunnable implements Runnable {
    final NewLocalBookWebView.ScriptBridge host;

    WebViewRemoveRunnable(NewLocalBookWebView.ScriptBridge host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.webView.removeView(host.webView.loadingView);
        host.webView.act.updateChapterInfo();
    }
}
