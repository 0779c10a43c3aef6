/*
 * Builds its whole layout in code: a 48dp title bar with a back button and an ellipsised title, a
 * 2dp progress line, and a WebView filling the rest. The WebViewClient keeps http and https links
 * inside the view and hands other schemes to the system. The WebChromeClient drives the progress
 * line and the fallback title. onDestroy detaches the WebView and destroys it.
 */
package com.tormevex.etool;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * In-app web page: the Intent extra "url" is shown under a title bar with the extra "title" (or
 * the page's own title when none is given) and a back button. Links stay in the page; links to
 * other apps (not http) are handed to the system. Back goes back in the page's history first.
 */
public class WebBrowserActivity extends EToolActivity {

	private WebView webView;
	private TextView titleView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		// Final because the WebChromeClient reads it later to decide whether the page's own title
		// may replace it.
		final String title = getIntent().getStringExtra("title");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

		TextView backButton = new TextView(this);
		backButton.setText("返回");
		backButton.setTextColor(0xff333333);
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		backButton.setGravity(Gravity.CENTER);
		backButton.setPadding(dp(12), 0, dp(12), 0);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on-screen back button calls loginBack inherited from EToolActivity; it does
				// not step through page history the way the hardware back key does.
				loginBack(v);
			}
		});
		titleBar.addView(backButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		titleView = new TextView(this);
		titleView.setTextColor(0xff333333);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setText(title);
		// Zero width with weight 1 gives the title all the space to the right of the button, and
		// the single line is ellipsised at its end.
		titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		// The horizontal style is needed for a determinate bar; max 100 matches the 0 to 100
		// progress that WebChromeClient reports.
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(2)));

		webView = new WebView(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Wide viewport with overview mode lays the page out at its own width and zooms it out to
		// fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Returning false lets the WebView load http and https links itself.
				if (link != null && (link.startsWith("http://") || link.startsWith("https://"))) {
					return false;
				}
				// Any other scheme is offered to other apps. If none can take it, the exception is
				// ignored, and returning true still keeps the WebView from loading the link.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				} catch (Exception e) {
				}
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// Hidden once loading reaches 100, and shown again when the next load reports
				// less.
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				if (TextUtils.isEmpty(title)) {
					titleView.setText(pageTitle);
				}
			}
		});
		// Height 0 with weight 1 makes the WebView fill whatever remains below the bar and the
		// progress line.
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(root);
		// With no url extra the page stays blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	private int dp(int value) {
		// Converts dp to pixels using the screen density and truncates the result; e.g. 48 at
		// density 2.75 gives 132.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key while the page has history; otherwise the activity's default back
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
