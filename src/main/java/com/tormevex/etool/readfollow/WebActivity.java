/*
 * Builds its whole screen in code: a title bar with a back button and the page title, a WebView
 * taking the remaining height, and an optional bottom bar for back, forward and reload. The title
 * bar shows the title the page itself reports through the WebChromeClient. The url comes from the
 * intent, and without one the WebView stays blank. The WebView is created in onCreate and
 * destroyed in onDestroy, so the field is set for the activity's whole life.
 */
package com.tormevex.etool.readfollow;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;

/**
 * Shows a web page (extra "url") with a title bar and, unless the extra "disablebottom" is "true",
 * a bar to go back, forward and reload.
 */
public class WebActivity extends EToolActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setBackgroundColor(getResources().getColor(R.color.main_color));
		// This leaves the activity instead of going back in the page history; the bottom bar
		// handles the history.
		Button back = button("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.addView(back);
		final TextView title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(17);
		title.setSingleLine(true);
		titleBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing links
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String t) {
				title.setText(t);
			}
		});
		// Height 0 with weight 1 gives the page whatever height the two bars leave.
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		// Any value other than the exact string "true", including a missing extra, keeps the bar.
		if (!"true".equals(getIntent().getStringExtra("disablebottom"))) {
			LinearLayout bottomBar = new LinearLayout(this);
			Button prev = button("后退");
			prev.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// At either end of the history these buttons do nothing.
					if (webView.canGoBack()) {
						webView.goBack();
					}
				}
			});
			Button next = button("前进");
			next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (webView.canGoForward()) {
						webView.goForward();
					}
				}
			});
			Button reload = button("刷新");
			reload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webView.reload();
				}
			});
			bottomBar.addView(prev, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			bottomBar.addView(next, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			bottomBar.addView(reload, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			root.addView(bottomBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		setContentView(root);

		if (url != null) {
			webView.loadUrl(url);
		}
	}

	private Button button(String text) {
		Button button = new Button(this);
		button.setText(text);
		return button;
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
