/*
 * Finishes page setup for the fragment's web view once loading completes: it stops the loading
 * animation, hides the refresh indicator, runs the basic and then the initial scripts, refreshes
 * the Chinese switch and pads the page body.
 */
package com.tormevex.etool.listen;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageWebViewClient extends WebViewClient {
    final ListenerBrowserFragment fragment;

    PageWebViewClient(ListenerBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // The animation and indicator stay active until this callback, so a page that never
        // finishes keeps them showing.
        fragment.rocketAnimation.stop();
        fragment.refreshDrawable.setVisibility(View.GONE);
        fragment.loadBasic(view); // 加载基础javascript
        fragment.loadInitial(view); // 加载初始javascript
        fragment.refreshChineseSwitch();

        // The trailing void 0 makes the javascript: URL return undefined, so the web view does not
        // replace the page with the expression's result.
        fragment.mWebView
                .loadUrl("javascript:document.body.style.padding=\"20px\"; void 0");
    }
}
