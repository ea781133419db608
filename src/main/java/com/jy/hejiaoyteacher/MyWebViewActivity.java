/*
 * Shows one page in a WebView with JavaScript and DOM storage enabled. A WebViewClient keeps every
 * followed link inside this view, and a WebChromeClient drives the progress bar and copies the
 * page title into the header. The header back button and the system back key both go through
 * onBackPressed.
 */
package com.jy.hejiaoyteacher;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A web page of the app (ads, H5 attendance, the outbox, the terms, links of the information tab):
 * loads the "URL" extra; links open in the same view, back goes back through its history.
 */
public class MyWebViewActivity extends BaseActivity {

	private WebView webView;
	private ProgressBar progressBar;
	private TextView title;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.probar);
		title = (TextView) findViewById(R.id.title);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing the link to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar hides at 100 and shows again when a new load reports less.
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String text) {
				title.setText(text);
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The page loads last, after both clients are set, so its first progress and title
		// callbacks are received.
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}

	@Override
	public void onBackPressed() {
		// For example, after following two links, back steps back twice before the activity
		// finishes.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
