/*
 * Opens the "url" extra in an embedded WebView with JavaScript on, titled by the "title" extra,
 * lets Back walk the page history before leaving, and frees the WebView when the screen is
 * destroyed.
 */
package com.tormevex.etool.listen;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.tormevex.etool.EToolActivity;

/**
 * Shows the web page of the extra "url" (e.g. a word's dictionary page) inside the app.
 */
public class EtoolBrowserActivity extends EToolActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // A missing title becomes an empty string so the header never shows "null".
        LinearLayout root = ListenViews.screen(this, title == null ? "" : title);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links clicked on the page load inside this WebView instead of
        // being handed to an external browser.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, ListenViews.fill());
        setContentView(root);
        String url = getIntent().getStringExtra("url");
        // Without a url the screen stays blank rather than failing.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first goes back through the pages visited here; only when there is no earlier page
        // does it close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity finishes tearing down, releasing what it
        // holds.
        webView.destroy();
        super.onDestroy();
    }
}
