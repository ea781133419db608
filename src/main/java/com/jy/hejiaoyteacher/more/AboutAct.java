/*
 * Shows the app version and icon and offers three actions: opening the terms page in
 * MyWebViewActivity, calling the support hotline after a confirmation dialog, and checking for
 * updates. onCreate must run initVar before bindView, because bindView writes the version name
 * that initVar reads from the package manager. An update check runs only while the check-version
 * text is visible; it shows a progress dialog and gives mHandler to a new CheckVersion. mHandler
 * closes the dialog on codes 110 and 120, either calling doNewVersionUpdate on that CheckVersion
 * or showing a toast that the app is current, and shows a toast on 9000 when the network flag is
 * off.
 */
package com.jy.hejiaoyteacher.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jy.hejiaoyteacher.BaseActivity;
import com.jy.hejiaoyteacher.MyWebViewActivity;
import com.jy.hejiaoyteacher.R;
import com.jy.hejiaoyteacher.common.utils.UIUtil;
import com.jy.hejiaoyteacher.common.view.ProgressDialogUtil;
import com.jy.hejiaoyteacher.constant.Constant;
import com.jy.hejiaoyteacher.version.CheckVersion;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 关于界面
 */
public class AboutAct extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.version_tv)
	private TextView versionTv;
	@ViewInject(R.id.image_flage)
	private ImageView iv;
	@ViewInject(R.id.tubiao)
	private ImageView tubiao;
	@ViewInject(R.id.check_version_lay)
	private RelativeLayout downLay;
	@ViewInject(R.id.down_tv)
	private TextView downTv;
	@ViewInject(R.id.check_version_tv)
	private TextView checkVersionTv;
	@ViewInject(R.id.new_version_tv)
	private TextView newVersionTv;
	@ViewInject(R.id.number)
	private TextView number;
	private TextView title;
	@ViewInject(R.id.tiaokuan_tv)
	private TextView tiaokuanTv;
	private static final int CHECK_UPDATE = 1000;
	private String versionNameString = null;
	private CheckVersion checkVersion;
	private String downLoadUrl = null;
	/**
	 * Display form of the hotline, used in the dialog title; the next field holds the digits used
	 * in the tel: URI.
	 */
	private String numberString="400-555-0100";
	private String numberphone="4005550100";
	/**
	 * 启动程序
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ViewUtils.inject(this);
		initVar();
		bindView();
	}
	
	@OnClick(R.id.tiaokuan_tv)
	public void tiaokuan(View v){
		String url = "http://www.agreement.example/web_dpage/agree.html";
		Intent intent = new Intent(AboutAct.this, MyWebViewActivity.class);
		intent.putExtra("URL", url);
		startActivity(intent);
	}
	
	@OnClick(R.id.number)
	public void number(View v){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("客服热线("+numberString+")")
		.setMessage("是否确认拨打")
		.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL dials straight away without showing the dialer screen, and it needs
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+numberphone));
				startActivity(intent);
				
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		});
		builder.create().show();
		
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}
	
	@OnClick(R.id.switch_checrfile)
	public void down(View v){
		// isShown is false if the label or any of its ancestors is hidden, so taps then do
		// nothing.
		if (checkVersionTv.isShown()) {
			checkVersion();
		}
	}

	private void checkVersion() {
		// When offline, no request is made and message 9000 goes to the same handler; no progress
		// dialog needs closing on this path.
		if (Constant.Net_STATUS) {
			ProgressDialogUtil.startProgressBar(this, "请求中...");
			checkVersion = new CheckVersion(this, mHandler);
		} else {
			// 网络不可用
			mHandler.sendMessage(mHandler.obtainMessage(9000));
		}
	}
	
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 110:// 有新版本
				ProgressDialogUtil.stopProgressBar();
			checkVersion.doNewVersionUpdate();
				break;
			case 120:// 已是最新版本
				ProgressDialogUtil.stopProgressBar();
				showToast("当前已是最新版本");
				break;
			case 9000:// 网络不可用
				showToast("网络不可用");
				break;
			default:
				break;
			}
			
		};
		
	};

	@SuppressWarnings("deprecation")
	private void bindView() {
		versionTv.setText("和教育●幼教教师版\n"+versionNameString);
		// Width and height are both a fifth of the first value from UIUtil.getDisplay; a value of
		// 1080 gives a 216-pixel square.
		tubiao.getLayoutParams().width = UIUtil.getDisplay(this)[0]/5;
		tubiao.getLayoutParams().height = UIUtil.getDisplay(this)[0]/5;
	}

	private void initVar() {
		// If the package lookup throws, the header shows an empty version instead of null.
		versionNameString = "";
		try {
			versionNameString = this.getPackageManager().getPackageInfo("com.jy.hejiaoyteacher", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;
		default:
			break;
		}
	}
	
}
