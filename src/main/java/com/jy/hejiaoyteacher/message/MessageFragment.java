/*
 * Hosts a WebViewEx that shows a member page built from the logged-in user's id and keeps the host
 * MainActivity's bottom bar, add button and this fragment's title bar in step with how deep the
 * user has navigated. onCreateView injects the views, builds uri, lets init configure settings and
 * clients, then wires the scroll, JavaScript-bridge, home and pull-to-refresh listeners. Link taps
 * are routed by MyWebViewClient, either in place or into MyWebViewActivity. Fields carry state
 * between callbacks: uri is read by onPageFinished, otherUri is set by the page script and read by
 * otherOperate, and mFilePathCallback is set by onShowFileChooser and consumed by
 * onActivityResult.
 */
package com.jy.hejiaoyteacher.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jy.hejiaoyteacher.LoginState;
import com.jy.hejiaoyteacher.MainActivity;
import com.jy.hejiaoyteacher.MyWebViewActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.Constants;
import com.jy.hejiaoyteacher.common.pojo.LoginResponseInfo;
import com.jy.hejiaoyteacher.common.utils.AddShareUtils;
import com.jy.hejiaoyteacher.common.view.CustomWebShareBoard;
import com.jy.hejiaoyteacher.common.view.WebViewEx;
import com.jy.hejiaoyteacher.common.view.WebViewEx.ScrollInterface;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MessageFragment extends Fragment implements OnClickListener{

	@ViewInject(R.id.webView)
	public WebViewEx browser;
	@ViewInject(R.id.back)
	private ImageView backBtn;// 回退按钮
	@ViewInject(R.id.layout_top)
	private RelativeLayout title_bg;// 标题栏背景
	@ViewInject(R.id.title)
	private TextView tvTitle; // 标题栏
	@ViewInject(R.id.probar)
	private ProgressBar prb;// 进度条

	@ViewInject(R.id.rotate_header_web_view_frame)
	private PtrClassicFrameLayout mPtrFrame;
	@ViewInject(R.id.other_operate)
	private TextView other_operate;
	// loading
	@ViewInject(R.id.webErrorProbar)
	private ProgressBar mWebErrorProbar;
	@ViewInject(R.id.finishTv)
	private TextView mfinishTv;
	// 界面无网络
	@ViewInject(R.id.webErrorRelative)
	private RelativeLayout mWebErrorRelativeLayout;
	@ViewInject(R.id.main)
	private RelativeLayout mainRelativeLayout;
	// 分享按钮
	@ViewInject(R.id.edit)
	private ImageView mShareBt;

	@ViewInject(R.id.goHome)
	private ImageView goHome;
	
	private static final String TAG = "MainActivity";
	private final static int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Pending multi-file callback from onShowFileChooser; answered and reset to null in
	 * onActivityResult, or answered with null when a newer request replaces it.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	private MainActivity mActivity;
	/**
	 * Only the part up to and including the first '?' survives onCreateView; onPageFinished later
	 * compares loaded URLs against the rebuilt value exactly.
	 */
	private String uri="http://app.example/member?";
	/**
	 * Bound to the looper of the thread that builds the fragment; the JavaScript bridge posts
	 * through it so its view changes run there.
	 */
	private Handler mHandler = new Handler();
	private WebSettings webSettings;
	private LoginResponseInfo loginResponseInfo;
	private String userid;
	
	/**
	 * An empty value means the page has supplied no target, and otherOperate then does nothing.
	 */
	private String otherUri = "";
	/**
	 * 订单页面跳转
	 */
	private static final int INTENT_HISTORY_ORDER = 0x1111;
	
	/**
	 * 是否可以刷新
	 */
	private Boolean mCanRefensh = true;
	
	String parameterString;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.fragment_message, container, false);
		// Must run before any injected view is touched; everything below depends on it.
		ViewUtils.inject(this, v);
		try {
			mActivity =(MainActivity) getActivity();
			loginResponseInfo = LoginState.getsLoginResponseInfo();
			userid = loginResponseInfo.getUserid();
			uri = uri.substring(0, uri.indexOf('?') + 1) + "userid=" + userid + "&is_teacher=1&from=1&datafrom=2&mid=0";
			/** 初始化WebViewEx对象 */
			init();
			/** 加载网页 */
			browser.loadUrl(uri);
			mActivity.mControllerService.getConfig().closeToast();
			new AddShareUtils(mActivity,mActivity.mControllerService);
			browser.clearHistory();
			
			mShareBt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomShare();
				}
			});
			
			
			browser.setOnCustomScroolChangeListener(new ScrollInterface() {

			
				@SuppressLint("NewApi")
				@Override
				public void onSChanged(int l, int t, int oldl, int oldt) {
					// Bars are only toggled on the first page with no back history; deeper pages
					// keep them hidden as set in onPageFinished.
					if (!browser.canGoBack()) {
						// Content height is in CSS pixels, so it is multiplied by the scale to
						// compare with the view's pixel height plus scroll offset.
						float webcontent = browser.getContentHeight()
								* browser.getScale();
						float webnow = browser.getHeight()
								+ browser.getScrollY();
						// Within 500 px of the bottom nothing changes. Otherwise, with oldt 800
						// and t 760 the difference 40 is positive, so the user is scrolling toward
						// the top and the bars appear.
						if (webcontent - webnow < 500) {
							// 已经处于底端
						} else {
							// 上拉隐藏，下拉显示
							if ((oldt - t) > 0) {
								mActivity.mBottomLayout.setVisibility(View.VISIBLE);
								mActivity.mAddButton.setVisibility(View.VISIBLE);
							} else {
								mActivity.mBottomLayout.setVisibility(View.GONE);
								mActivity.mAddButton.setVisibility(View.GONE);
							}

						}

					}
				}
			});
			
			// Page script calls MyBrowserAPI.operatePage(type, content, website): type "1"
			// restores the share icon, and any other value shows content as a text button and
			// stores website for otherOperate.
			browser.addJavascriptInterface(new Object(){
				@JavascriptInterface
				public void operatePage(final String type,final String content,final String website) {
					// JavaScript interface methods are not called on the UI thread, so the view
					// updates are posted through mHandler.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								if("1".equals(type)){
									other_operate.setVisibility(View.GONE);
									mShareBt.setVisibility(View.VISIBLE);
								}else {
									other_operate.setText(content);
									other_operate.setVisibility(View.VISIBLE);
									mShareBt.setVisibility(View.GONE);
									otherUri = website;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}, "MyBrowserAPI");
			
			
			goHome.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Steps back by minus the current index to reach history entry 0; at index 3
					// this calls goBackOrForward(-3).
					WebBackForwardList mWebBackForwardList = browser.copyBackForwardList();  
			        int currentIndex = mWebBackForwardList.getCurrentIndex();  
			        currentIndex = 0 - currentIndex;  
			        if (browser.canGoBackOrForward(currentIndex)) {  
			        	browser.goBackOrForward(currentIndex);
			        }  
				}
			});
		
			/** 刷新 */
			refresh(v);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when setup above threw, since the catch only prints the stack trace.
		BindViewClickListener();
		return v;
	}
	
	/**
	 * 绑定点击监听
	 */
	private void BindViewClickListener() {
		mfinishTv.setOnClickListener(this);
	}
	/**
	 * 进行分享的控制
	 */
	private void CustomShare(){
		// A fresh share board is built on each click; its callbacks go to webShareListener.
		CustomWebShareBoard shareBoard = new CustomWebShareBoard(mActivity, webShareListener, mActivity.mControllerService);
		shareBoard.showAtLocation(mainRelativeLayout, Gravity.BOTTOM, 0, 0);
	}
	/**
	 * 接口回调
	 */
	WebShareListener webShareListener = new WebShareListener() {
		@Override
		public void weixin() {
			String url = browser.getUrl();
			/** 微信分享 */
			WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
			weiXinShareContent.setTitle("童印分享");
			weiXinShareContent.setShareContent(url);                                                                                                                                     
			weiXinShareContent.setTargetUrl(url);
			mActivity.mControllerService.setShareMedia(weiXinShareContent);
		}

		@Override
		public void sina() {
			String url = browser.getUrl();
			/** 新浪微博分享的方式 */
			SinaShareContent sinaContent = new SinaShareContent();
			sinaContent.setTitle("童印分享");
			sinaContent.setShareContent(url);
			mActivity.mControllerService.setShareMedia(sinaContent);
		}

		@Override
		public void qqShare() {
			String url = browser.getUrl();
			/** QQ分享的方式 */
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setTitle("童印分享");
			qqShareContent.setShareContent(url);
			qqShareContent.setTargetUrl(url);
			mActivity.mControllerService.setShareMedia(qqShareContent);
		}

		@Override
		public void circle() {
			String url = browser.getUrl();
			/** 微信朋友圈分享 */
			CircleShareContent circleShareContent = new CircleShareContent();
			circleShareContent.setTitle("童印分享");
			circleShareContent.setShareContent(url);
			circleShareContent.setTargetUrl(url);
			mActivity.mControllerService.setShareMedia(circleShareContent);
		}
		
		@Override
		public void web() {
			// 获取URL
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(browser.getUrl()));
			startActivity(intent);
		}

		@Override
		public void refresh() {
			browser.reload();

		}

		@Override
		public void copyUrl() {
			ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(browser.getUrl());
			Toast.makeText(mActivity, "已复制到剪切板", Toast.LENGTH_LONG).show();
		}

		// Intentionally left empty here; this board entry has no effect in this fragment.
		@Override
		public void classDynamic() {
			
		}
	};
	
	@Override
	public void onResume() {
	  super.onResume();
	  // Forwards the fragment lifecycle to the WebView; the analytics page start here pairs with
	  // the page end in onPause under the same page name.
	  browser.onResume();
	  MobclickAgent.onPageStart("资讯_webView");
	}
	@Override
	public void onPause() {
        super.onPause();
				browser.onPause();
				MobclickAgent.onPageEnd("资讯_webView");
		}
	public void init() {

		// Settings must be fetched before the helper methods below, which all write through
		// webSettings.
		webSettings = browser.getSettings();
		openBasicJs();
		openH5Cache();
		openHtmlLoad();
		
		browser.setWebViewClient(new MyWebViewClient());
		initChomeClient();
		
		browser.loadUrl(uri);	
		//响应back键
		browser.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Checking ACTION_DOWN keeps a single press from going back twice, once for the
				// down event and once for the up event.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (browser.canGoBack()) {
							browser.goBack();
							// 返回按钮事件已被处理，不能再向上传播
							result = true;
						}
					}
				}
				return result;
			}
		});
	    
	}
	/**
	 * 配置WebChromeClient
	 */
	private void initChomeClient(){
		// The host activity is passed so the older openFileChooser paths can store their callback
		// there.
		browser.setWebChromeClient(new TestWebChromeClient((MainActivity)getActivity()));
	}
	/**
	 * 下拉刷新
	 * @param contentView
	 */
	private void refresh(View contentView){
		mPtrFrame = (PtrClassicFrameLayout)contentView.findViewById(R.id.rotate_header_web_view_frame);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Returning false means a pull gesture never starts a refresh, so updateData is
				// only reached if a refresh is started some other way.
				return false;
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				updateData();
			}
		});
		// The header must be dragged 1.2 times its height, against a resistance of 1.7, before
		// release triggers a refresh; durations are in milliseconds.
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		// False means the refresh fires on release rather than as soon as the threshold is
		// crossed.
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setBackgroundColor(Color.parseColor("#202020"));	
	}
	/**
	 * 基础设置：文件访问、JavaScript、插件、缩放与下载
	 */
	private void openBasicJs(){
		// 允许访问文件
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);//启用JavaScript支持
		// 启用插件
		webSettings.setPluginState(PluginState.ON);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		// 设置出现缩放工具
		webSettings.setBuiltInZoomControls(true);

		// Downloads are not handled in the WebView; MyWebViewDownLoadListener passes them to an
		// external viewer.
		browser.setDownloadListener(new MyWebViewDownLoadListener());
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	}
	private void openH5Cache(){
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		//开启 DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		//开启 database storage API 功能
		webSettings.setDatabaseEnabled(true);
		// The directory is created if absent before both the database path and the app-cache path
		// point at it.
		String cacheDirPath = Constants.WEBVIEW_CACHE ;
		File dir = new File(cacheDirPath);
		if(!dir.exists()){
			dir.mkdirs();
		}
		webSettings.setDatabaseEnabled(true);
		//设置数据库缓存路径
		webSettings.setDatabasePath(cacheDirPath);
		//设置Application Caches缓存目录
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(cacheDirPath);
	}
	private void openHtmlLoad(){
		// On API 19 and above images load at once; below it they stay blocked until onPageFinished
		// turns them back on.
		if(Build.VERSION.SDK_INT >= 19)
		{
			// 4.4及以上版本直接打开图片自动加载
			browser.getSettings().setLoadsImagesAutomatically(true);
		}else
		{
			//否则先关闭图片自动加载，页面加载结束后再打开
		    browser.getSettings().setLoadsImagesAutomatically(false); 
		
		}
	}
	  /**
     * 进度条与文件选择
     */
    public class TestWebChromeClient extends WebChromeClient {
    	/**
    	 * Shadows the fragment's own mActivity; the legacy file-chooser methods use this copy.
    	 */
    	public MainActivity mActivity = null;
    	
    	public TestWebChromeClient(MainActivity activity){
    		mActivity = activity;
    	}
		@Override
		public void onReceivedTitle(WebView view, String title) {
		
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			prb.setProgress(newProgress);
			// The bar is hidden once progress reaches 100 and shown again for any lower value.
			if (newProgress >= 100) {
				prb.setVisibility(View.GONE);
				
			} else {
				prb.setVisibility(View.VISIBLE);
			}
		}
        /**
         * Not an override: older WebView versions look these openFileChooser overloads up by name.
         * The single-Uri callback is stored in MainActivity and the chooser is started from it, so
         * the result goes to the activity, not this fragment.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        	mActivity.setmUploadMessage(uploadMsg);
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
            i.addCategory(Intent.CATEGORY_OPENABLE);  
            i.setType("image/*");  
            mActivity.startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );
        }  
       
	public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        	mActivity.setmUploadMessage(uploadMsg);
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			mActivity.startActivityForResult(
			Intent.createChooser(i, "File Browser"),
			FILECHOOSER_RESULTCODE);
		}
       
	        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mActivity.setmUploadMessage(uploadMsg);
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
            i.addCategory(Intent.CATEGORY_OPENABLE);  
            i.setType("image/*");  
            mActivity.startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );  
        }  

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// A previous callback still pending is answered with null first, because each callback
			// must get exactly one reply.
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
			}
			mFilePathCallback = filePathCallback;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			// Started from the fragment, so the result comes back to this fragment's
			// onActivityResult; returning true tells the WebView the request is being handled.
			startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			return true;
		}
    }
    
    /**
     * 回退按钮
     * @param v
     */
    @OnClick(R.id.back)
    public void back(View v){
    	if(browser != null){
    		if(browser.canGoBack()){
    			browser.goBack();
    		}
    	}
    }
    /**
     * 其他操作
     * @param v
     */
    @OnClick(R.id.other_operate)
    public void otherOperate(View v){
    	// Opens the stored target in WebOrderActivity; a RESULT_OK reply makes onActivityResult
    	// jump back to the first history entry.
    	if(!"".equals(otherUri) && otherUri != null){
    		Intent intent = new Intent(mActivity, WebOrderActivity.class);
    		intent.putExtra("orderWebUri", otherUri);
    		startActivityForResult(intent, INTENT_HISTORY_ORDER);
    	}
    }
    /**
     * 用于处理资讯分享的链接。
     * 截取掉字符串"url="后面的字符串，并用utf-8解码。
     * @param url
     * @return
     */
    private String toUrl(String url){
    	String s = url.substring(url.indexOf("url=")+"url=".length());
    	try
		{
			s = URLDecoder.decode(s,"UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
    	return s;
    }
    private void updateData() {
    	// Reloads by loading the current URL again; onPageFinished then ends the refresh
    	// animation.
    	String currentUri = browser.getUrl();
    	browser.loadUrl(currentUri);
    }
    
    private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
    
    public class MyWebViewClient extends WebViewClient{
    	/**
    	 * 拦截链接：含"mid="的在当前页加载，其余在新页面打开
    	 */
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// "mid=" is checked first, so a link holding both keys stays in this WebView.
    		// Returning true in every branch means the WebView never loads a link on its own.
    		if(url.contains("mid=")){
    			view.loadUrl(url);
    		}else if(url.contains("url=")){
    			String s = toUrl(url);
    			Intent intent = new Intent(mActivity, MyWebViewActivity.class);
    			intent.putExtra("URL", s);
    			startActivity(intent);
    		}else {
    			Intent intent = new Intent(mActivity, MyWebViewActivity.class);
    			intent.putExtra("URL", url);
    			startActivity(intent);
    		}
    		return true;
    	}

    	/**
    	 * 在页面加载结束时调用
    	 */
    	@Override
    	public void onPageFinished(WebView view, String url) {
				// Re-enables images that openHtmlLoad blocked below API 19.
				if(!browser.getSettings().getLoadsImagesAutomatically()){
					browser.getSettings().setLoadsImagesAutomatically(true);    
				}
	    		// The back button hides only on the exact start URL, so any extra query change
	    		// counts as a deeper page.
	    		if(uri.equals(url)){//uri第一次全局uri
	    			backBtn.setVisibility(View.GONE);
	    		}else {
	    			backBtn.setVisibility(View.VISIBLE);
				}
	    		
	    		// Having history means a sub-page: the title bar is shown and the host's bottom
	    		// bar and add button are hidden; on the first page the reverse applies.
	    		if (browser.canGoBack()) {
					title_bg.setVisibility(View.VISIBLE);
					
					// The page title is copied only when present and not the error-page title.
					if(browser.getTitle()!= null && !browser.getTitle().equals("找不到网页")){
					tvTitle.setText(browser.getTitle());
					}
					
					mActivity.mBottomLayout.setVisibility(View.GONE);
					mActivity.mAddButton.setVisibility(View.GONE);
				} else {
					// 普通主页一切正常显示
					title_bg.setVisibility(View.GONE);
					
					mActivity.mBottomLayout.setVisibility(View.VISIBLE);
					mActivity.mAddButton.setVisibility(View.VISIBLE);
					
				}
	    		/**网页无网络加载*/
	    		if(browser.getTitle()!= null && browser.getTitle().equals("找不到网页")){
					mWebErrorRelativeLayout.setVisibility(View.VISIBLE);
					mfinishTv.setVisibility(View.VISIBLE);
					mWebErrorProbar.setVisibility(View.GONE);
				}else{
					if(mWebErrorRelativeLayout.isShown()){
						mWebErrorRelativeLayout.setVisibility(View.GONE);
						mWebErrorProbar.setVisibility(View.GONE);
					}
					
				}
	    		// Home appears only when the WebView can step back at least two entries, since one
	    		// step is covered by the back button.
	    		if(browser.canGoBackOrForward(-2)){
	    			goHome.setVisibility(View.VISIBLE);
	    		}else{
	    			goHome.setVisibility(View.GONE);
	    		}
	    	  // Ends a running pull-to-refresh once the page has loaded.
	    	  if(mPtrFrame.isRefreshing()){
		     		mPtrFrame.refreshComplete();
			  }
	          super.onPageFinished(view, url);
    	}
    	
    	



    	/**
    	 * 在开始加载网页时调用
    	 */
    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
		}


    	@Override
    	public void onReceivedError(WebView view, int errorCode,
    			String description, String failingUrl) {
    		
    		// Shows the offline panel with its retry text and a short toast; onClick's finishTv
    		// case retries.
    		mWebErrorRelativeLayout.setVisibility(View.VISIBLE);
    		mfinishTv.setVisibility(View.VISIBLE);
    		mWebErrorProbar.setVisibility(View.GONE);
    		Toast.makeText(getActivity(), "请检查当前网络", Toast.LENGTH_SHORT).show();
    		
    		super.onReceivedError(view, errorCode, description, failingUrl);
    	}
    	
    }
   

    @Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancel, a non-OK code or a missing intent all give null; the callback is cleared so it
		// cannot be answered twice.
		if (requestCode == FILECHOOSER_RESULTCODE && mFilePathCallback != null) {
			Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
			mFilePathCallback.onReceiveValue(result == null ? null : new Uri[] { result });
			mFilePathCallback = null;
		}
		// A successful return from WebOrderActivity walks back to history entry 0, the same way
		// the home button does.
		if(requestCode==INTENT_HISTORY_ORDER && resultCode == Activity.RESULT_OK){
			/** 返回首页 */
			WebBackForwardList mWebBackForwardList = browser.copyBackForwardList();  
	        int currentIndex = mWebBackForwardList.getCurrentIndex();  
	        currentIndex = 0 - currentIndex;  
	        if (browser.canGoBackOrForward(currentIndex)) {  
	        	browser.goBackOrForward(currentIndex);
	        }  
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.finishTv:
            // Retry swaps the text for the spinner and reloads; onPageFinished hides the panel
            // again if the title is no longer the error title.
            mfinishTv.setVisibility(View.GONE);
            mWebErrorProbar.setVisibility(View.VISIBLE);
            // 刷新
            browser.reload();
            break;

        }
    }
}
