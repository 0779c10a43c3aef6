/*
 * Consumes a long press only while the web view's touching flag is set, so the long-click action
 * is blocked while a touch is in progress.
 */
package com.tormevex.etool.localbook;

import android.view.View;

class WebViewLongClickListener implements View.OnLongClickListener {
    final NewLocalBookWebView webView;

    WebViewLongClickListener(NewLocalBookWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onLongClick(View view) {
        return webView.touching;
    }
}
