/* Stand-in for the Tata ad SDK (com.tormevex.sdk.common classes missing from the repo), which no registry serves. */
package com.tormevex.sdk.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * The default landing-page view of TataBrowser: a web view showing the sniffer's page, with the
 * loading progress in the window's progress bar. Links that are not web pages go to the app that
 * handles them.
 */
public class TataBrowserView extends FrameLayout implements TataBrowser.TataBrowserViewListener {

    private final WebView webView;

    public TataBrowserView(final Context context, TataBrowserSniffer sniffer) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // nothing opens this link
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (context instanceof Activity) {
                    // the window's progress bar runs from 0 to 10000
                    ((Activity) context).setProgress(progress * 100);
                }
            }
        });
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String url = sniffer.getUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        removeView(webView);
        webView.destroy();
    }
}
