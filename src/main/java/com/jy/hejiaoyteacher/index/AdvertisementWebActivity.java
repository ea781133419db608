/*
 * Shows a web page whose address arrives in the launching intent's "advertisementUri" extra,
 * inside an injected WebView with zoom, wide viewport and JavaScript enabled and caching turned
 * off. onCreate injects the views first, then configures and loads the page only when the address
 * is non-null and non-empty. The WebViewClient keeps followed links inside the same view and
 * toggles the progress text and back button. The WebChromeClient drives the progress bar and its
 * percentage text. The on-screen back button and the system back key follow one rule: step back in
 * page history if possible, otherwise load about:blank and close the screen.
 */
package com.jy.hejiaoyteacher.index;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.view.WebViewEx;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 活动页面，用WebView加载传入的地址
 * 关闭界面前先 webview.loadUrl("about:blank");
 */
public class AdvertisementWebActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.webView)
	public WebViewEx browser;
	private Handler mHandler = new Handler();
	@ViewInject(R.id.probar)
	private ProgressBar prb;
	@ViewInject(R.id.pr_tv)
	private TextView prTv;
	@ViewInject(R.id.back)
	private ImageView back;
	private String uri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement);
		ViewUtils.inject(this);
		// When the extra is missing or empty, initView is skipped, so no settings or clients are
		// applied and nothing is loaded.
		uri=getIntent().getStringExtra("advertisementUri");
		if(uri!=null&&!"".equals(uri)){
			initView();
		}
		
		// Same history-first rule as onBackPressed.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (browser != null && browser.canGoBack()) {
				      browser.goBack();
				      } else {
						browser.loadUrl("about:blank");
				          finish();
				      }
			}
		});
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		try {
			WebSettings webSettings = browser.getSettings();

			webSettings.setSupportZoom(true);

			webSettings.setBuiltInZoomControls(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);

			webSettings.setJavaScriptEnabled(true);

			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			browser.loadUrl(uri);

			// Loading the url in this same view and returning true keeps every followed link
			// inside this WebView instead of handing it to another app.
			browser.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					prTv.setVisibility(View.GONE);
					prTv.setVisibility(View.GONE);
					// The back button becomes visible once a page has finished loading.
					back.setVisibility(View.VISIBLE);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					prTv.setVisibility(View.VISIBLE);
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					prTv.setVisibility(View.GONE);
					prb.setVisibility(View.GONE);
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(AdvertisementWebActivity.this, "请检查当前网络", 0).show();
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
			});
			browser.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					prb.setProgress(newProgress);
					// Progress runs 0 to 100; at 100 both indicators hide, and below it the text
					// shows the value, for example "45%", next to the visible bar.
					if (newProgress >= 100) {
						prb.setVisibility(View.GONE);
						prTv.setVisibility(View.GONE);
					} else {
						prTv.setVisibility(View.VISIBLE);
						prTv.setText(String.valueOf(newProgress) + "%");
						prb.setVisibility(View.VISIBLE);
					}
				}
			});
		} catch (Exception e) {
			// Any exception during setup is only printed; the screen stays open with whatever
			// settings had already been applied.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		if (browser != null && browser.canGoBack()) {
		      browser.goBack();
		      } else {
				browser.loadUrl("about:blank");
		          finish();
		      }
	}
}
