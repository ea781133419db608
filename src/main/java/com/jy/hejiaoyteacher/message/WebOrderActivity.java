/*
 * Shows an in-app web page whose address comes from the "orderWebUri" intent extra, after setting
 * up the WebViewEx for JavaScript, DOM storage, database and app-cache storage. MyWebViewClient
 * keeps navigation inside the same view, copies the page title to the header and shows a toast on
 * load errors. TestWebChromeClient drives the progress bar and opens a system content picker when
 * the page asks for a file. The picked file comes back through onActivityResult under request code
 * 1 and goes to whichever pending callback, mFilePathCallback or mUploadMessage, was stored. Back,
 * from the header button or the system key, walks the page history before closing.
 */
package com.jy.hejiaoyteacher.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.ValueCallback;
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
import com.jy.hejiaoyteacher.constant.TeacherConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

public class WebOrderActivity extends BaseActivity {
	@ViewInject(R.id.webView)
	public WebViewEx browser;
	private WebSettings webSettings;	
	private Handler mHandler = new Handler();
	@ViewInject(R.id.back)
	private ImageView imageBtn;
	@ViewInject(R.id.probar)
	private ProgressBar progressBar;
	@ViewInject(R.id.title)
	private TextView tvTitle;
	@ViewInject(R.id.goHome)
	private ImageView goHome;
	private String Url,userid;
	/**
	 * Pending single-Uri callback stored by the openFileChooser overloads; it is cleared once
	 * onActivityResult hands it a value.
	 */
	private ValueCallback mUploadMessage;	
	/**
	 * Pending callback from onShowFileChooser; only one is kept, since a new request first answers
	 * the old one with null.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	private String orderWebUri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_order_activity);
		ViewUtils.inject(this);
		// Read before init(), which loads this address.
		orderWebUri = getIntent().getStringExtra("orderWebUri");		
		init();				
		imageBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (browser != null && browser.canGoBack()) {
					browser.goBack();
				} else {
					finish();
				}
			}
		});

		goHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the back button, this path sets RESULT_OK for the launching activity
				// before finishing.
				setResult(RESULT_OK);
				finish();
			}
		});
		browser.setOnCustomScroolChangeListener(new WebViewEx.ScrollInterface() {

			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
			}

		});
	}

	/**
	 * 功能：初始化
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		webSettings = browser.getSettings();	
		openBasicJs();
		openH5Cache();
		openHtmlLoad();
		// Both clients are attached before loadUrl so the first page's navigation, title and
		// progress already pass through them.
		browser.setWebViewClient(new MyWebViewClient());
		initChomeClient();
		browser.loadUrl(orderWebUri);
	}

	/**
	 * 功能：开启js及相关配置
	 */
	private void openBasicJs() {
		webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
		webSettings.setJavaScriptEnabled(true);// 启用JS脚本
		webSettings.setPluginState(WebSettings.PluginState.ON);// 支持插件
		webSettings.setUseWideViewPort(true);// 自适应屏幕
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setBuiltInZoomControls(true);// 启动内置缩放装置
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 支持通过JS打开新窗口
	}

	/**
	 * 功能：开启缓存
	 */
	private void openH5Cache() {
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 缓存模式设置
		webSettings.setDomStorageEnabled(true);// DOM Storage缓存存储
		webSettings.setDatabaseEnabled(true);
		// The folder is created first so the database and app-cache paths below name an existing
		// directory.
		String cacheDirPath = TeacherConstant.WEBVIEW_CACHE;
		File dir = new File(cacheDirPath);
		if (!dir.exists()) {// 创建文件夹
			dir.mkdirs();
		}
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath(cacheDirPath);
		// 打开appCache缓存机制
		webSettings.setAppCacheEnabled(true);// 设置appCache缓存存储
		webSettings.setAppCachePath(cacheDirPath);// 设置持久化缓存路径
	}

	/**
	 * 功能：打开网页是否加载图片
	 */
	private void openHtmlLoad() {
		// Below API 19, images are blocked during the first load and onPageFinished switches them
		// on once it completes; from 19 on they load right away.
		if (Build.VERSION.SDK_INT >= 19) {
			browser.getSettings().setLoadsImagesAutomatically(true);
		} else {
			browser.getSettings().setLoadsImagesAutomatically(false);
		}
	}

	/**
	 * 功能：初始化WebChromeClient
	 */
	private void initChomeClient() {
		browser.setWebChromeClient(new TestWebChromeClient(WebOrderActivity.this));
	}

	/**
	 * 功能：返回按钮的事件,网页可后退时不退出
	 */
	@Override
	public void onBackPressed() {
		if (browser != null && browser.canGoBack()) {
			browser.goBack();
		} else {
			finish();
		}
	}

	/**
	 * 网页加载处理
	 */
	public class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Loading here and returning true keeps every link inside this WebView instead of
			// handing it to another app.
			view.loadUrl(url);// 使用当前WebView加载新的Url ，为false时使用内置浏览器
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Ends the deferred image loading set up by openHtmlLoad; after the first finished
			// page the flag stays true.
			if (!browser.getSettings().getLoadsImagesAutomatically()) {
				browser.getSettings().setLoadsImagesAutomatically(true);
			}
			if (browser.getTitle() != null) {
				tvTitle.setText(browser.getTitle());
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Toast.makeText(WebOrderActivity.this, "请检查当前网络", Toast.LENGTH_SHORT).show();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * 应用程序的WebChromeClient，处理网站title、加载进度及文件选择
	 */
	public class TestWebChromeClient extends WebChromeClient {
		public WebOrderActivity activity = null;

		public TestWebChromeClient(WebOrderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			tvTitle.setText(title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			// Progress runs 0 to 100; the bar hides at 100 and reappears when a later load reports
			// less.
			if (newProgress >= 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
		}

		// 扩展浏览器上传文件
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			// Each openFileChooser overload stores its callback here and opens a picker with
			// request code 1; the one- and three-argument forms ask for images only.
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			// This overload ignores acceptType and allows any MIME type.
			i.setType("*/*");
			activity.startActivityForResult(Intent.createChooser(i, "File Browser"), 1);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// An earlier unanswered request is released with null before the new callback replaces
			// it.
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
			}
			mFilePathCallback = filePathCallback;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			activity.startActivityForResult(Intent.createChooser(i, "File Browser"), 1);
			// True tells the WebView that this class will answer filePathCallback itself.
			return true;
		}
	}

	/**
	 * 功能：文件上传的回调。
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			try {
				if (requestCode == 1) {
					// The array callback is served first: a picked Uri is wrapped in a one-element
					// array, no data gives null, and the method returns without calling super.
					if (null != mFilePathCallback) {
						Uri uri = data == null || resultCode != RESULT_OK ? null : data.getData();
						mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
						mFilePathCallback = null;
						return;
					}
					if (null == mUploadMessage)
						return;
					Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
				super.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case RESULT_CANCELED:
			try {
				// Cancel answers the pending callback with null; on the single-Uri path the
				// expression below also yields null because resultCode is RESULT_CANCELED.
				if (requestCode == 1) {
					if (null != mFilePathCallback) {
						mFilePathCallback.onReceiveValue(null);
						mFilePathCallback = null;
						return;
					}
					if (null == mUploadMessage)
						return;
					Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
				super.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
