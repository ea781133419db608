/*
 * The main screen after login. It puts five tab slots in a bottom radio bar over a sliding side
 * menu, starts a background message service, and asks the server whether the school has a separate
 * attendance device. onCreate runs setup in the order initVar, initView, bindView, startService,
 * and any exception there sends the user back to login. Server replies reach update as an Observer
 * and are passed as Messages to mHandler, which refreshes the index fragment and saves the device
 * flag in the school's preferences. Back presses use a two-press exit, and onActivityResult sends
 * picked files to a web upload callback and applies returned class posts to the index fragment's
 * list.
 */
package com.jy.hejiaoyteacher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jy.hejiaoyteacher.adapter.FragmentTabAdapter;
import com.jy.hejiaoyteacher.add.AddActivity;
import com.jy.hejiaoyteacher.common.PreferencesHelper;
import com.jy.hejiaoyteacher.common.pojo.ClassDynamicShowInfo;
import com.jy.hejiaoyteacher.common.utils.DBManager;
import com.jy.hejiaoyteacher.common.utils.Md5Util;
import com.jy.hejiaoyteacher.common.utils.NetworkHelper;
import com.jy.hejiaoyteacher.common.view.SildingMenu;
import com.jy.hejiaoyteacher.common.view.WebViewEx;
import com.jy.hejiaoyteacher.index.IndexFragment;
import com.jy.hejiaoyteacher.message.MessageFragment;
import com.jy.hejiaoyteacher.more.MoreFragment;
import com.jy.hejiaoyteacher.net.NetrequestServer;
import com.jy.hejiaoyteacher.net.ServerResponseContent;
import com.jy.hejiaoyteacher.office.OfficeFragment;
import com.jy.hejiaoyteacher.utils.ActivitiesUtil;
import com.jy.hejiaoyteacher.version.CheckVersion;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener, Observer {
	private static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Posted by update, with the have_device string from the reply as msg.obj.
	 */
	public static final int CHECK_IS_HAVE_DIVDE = 1193556; // 考勤设备分开
	/**
	 * mHandler has a case for this code, but that case does nothing.
	 */
	public static final int CHECK_IS_HAVE_DIVDE_ERROR = 1193553; // 考勤设备分开
	/**
	 * Static, so the value outlives this activity instance. It is true only when the server
	 * reports "1", and false for any other value.
	 */
	public static Boolean isHasAttDevice = false; // 记录有无考勤机

	/**
	 * Named by the logged-in school's id, so each school keeps its own CHECK_DEVICE flag.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Created the first time mHandler gets a device reply.
	 */
	private SharedPreferences.Editor mEditor;

	public LinearLayout mBottomLayout;
	public ImageButton mAddButton;
	private LinearLayout mIndexContentPager;
	private FragmentManager mFragmentManager;
	private RadioButton mIndexButton;
	private RadioButton mMyStudentButton;
	private RadioButton mMessageButton;
	private RadioButton mMoreButton;
	private DBManager dbManager;
	/**
	 * Order matters: 0 is the IndexFragment, 1 office, 2 an empty placeholder, 3 messages, 4 more.
	 * mHandler casts entry 0 and onBackPressed casts entry 3.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	public SildingMenu sildingMenu;
	private LinearLayout left_layout;
	private RelativeLayout rela_index_main;
	private String retMsg = "";
	/**
	 * The first back press clears it, and a helper thread sets it back to true after two seconds.
	 * A second press inside that window exits.
	 */
	private boolean isFirstRequstQuit = true;
	/**
	 * Kept so onDestroy can stop the same service that startService started.
	 */
	private Intent serviceIntent;
	private long exitTime = 0;

	FragmentTabAdapter fragmentTabAdapter;
	private IndexFragment indexFragment;
	private Fragment officeFragment;
	private Fragment messageFragment;
	private Fragment moreFragment;

	private CheckVersion checkVersion;

	private RadioGroup layout_menus;
	private RelativeLayout mTouchView;

	/**
	 * File-chooser callback. For request code 1, onActivityResult gives it one Uri or null, then
	 * clears it so it is answered only once.
	 */
	private ValueCallback mUploadMessage;

	/** 分享 **/
	public UMSocialService mControllerService = UMServiceFactory
			.getUMSocialService("来自童印");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "--- onCreate ---");

		super.onCreate(savedInstanceState);
		// A failure anywhere in setup, such as missing login info in initVar, is treated as a lost
		// session and leads to the login screen.
		try {
			setContentView(R.layout.activity_index);
			mFragmentManager = this.getSupportFragmentManager();
			// initVar must run before initView: it finds left_layout and rela_index_main, which
			// initView passes to the IndexFragment constructor.
			initVar();
			initView();
			bindView();
			startService();// 启动新的消息服务
		} catch (Exception e) {
			e.printStackTrace();
			ActivitiesUtil.againLogin(MainActivity.this);
		}

	}

	/**
	 * 获取应用版本号
	 * 
	 * @return
	 */
	public String getVerName(Context context) {
		// Stays empty when the package lookup fails.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
		return verName;
	}

	/**
	 * 判断APP是否安装
	 * 
	 * @param packageName
	 * @return
	 */
	public boolean checkPackage(String packageName) {
		// A null or empty name returns false without asking the package manager. Any lookup
		// exception, including a name that is not found, also returns false.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 卸载应用
	 * 
	 * @param packageName
	 * @param context
	 * @return
	 */
	private boolean uninstall(String packageName, Context context) {
		// The package: URI makes the system delete action target that app. The method returns true
		// once the request is started, not once the app is removed.
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		// NEW_TASK lets the intent start from a context that may not be an activity.
		uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(uninstallIntent);
		return true;
	}

	/**
	 * Refreshes the blackboard notice every time the screen comes back. A failure leads to the
	 * login screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			indexFragment.showPushMessage();// 显示黑板报
		} catch (Exception e) {
			e.printStackTrace();
			ActivitiesUtil.againLogin(MainActivity.this);
		}
	}

	@Override
	protected void onPause() {
		Log.v(TAG, "--- onPause ---");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Stops the index fragment's timer so it does not keep posting after the activity is gone.
		if (indexFragment != null) {
			((IndexFragment) indexFragment).removeTimerHandler();
		}
		// The service is stopped only when the application's cancelFlag is "1". Otherwise it keeps
		// running after this screen closes.
		if ("1".equals(MyApplication.cancelFlag)) {
			stopService(serviceIntent);
		}
		super.onDestroy();
	}

	/**
	 * 启动服务
	 */
	private void startService() {
		try {
			// The service is found by its action within this package (a service Intent must name its package).
			serviceIntent = new Intent(
					"com.jy.hejiaoyteacher.service.NettyClientService");
			serviceIntent.setPackage(getPackageName());
			startService(serviceIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化变量
	 * 
	 * @throws Exception
	 */
	private void initVar() throws Exception {
		// getSchoolid runs before the login check below. Missing login info therefore throws here,
		// and onCreate sends the user to login.
		sharedPreferences = getSharedPreferences(LoginState
				.getsLoginResponseInfo().getSchoolid(), Context.MODE_PRIVATE);

		MyApplication.errorFlag = "0";
		// When not logged in, the activity finishes and opens login, but the rest of this method
		// still runs.
		if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
			dbManager = DBManager.getInstance(this);
		} else {
			finish();
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
		}

		left_layout = (LinearLayout) findViewById(R.id.left_layout);
		rela_index_main = (RelativeLayout) findViewById(R.id.rela_index_main);

		// 判断网络，如果网络连接正常，取版本号，否则什么都不做
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			// Without a network, checkVersion stays null. Message code 110 in mHandler then
			// throws, and the handler catches it.
			checkVersion = new CheckVersion(this, mHandler);
		}
	}

	/**
	 * 初始化控件
	 * 
	 * @throws Exception
	 */
	private void initView() throws Exception {
		sildingMenu = (SildingMenu) findViewById(R.id.silde_meau);
		this.mTouchView = (RelativeLayout) findViewById(R.id.touchView);

		mBottomLayout = (LinearLayout) findViewById(R.id.bottom_lay);

		indexFragment = new IndexFragment(left_layout, rela_index_main);
		officeFragment = new OfficeFragment();
		messageFragment = new MessageFragment();
		moreFragment = new MoreFragment();

		mAddButton = (ImageButton) findViewById(R.id.btn_add_2);
		// Raises the add button above the bottom bar and the fragment container.
		mAddButton.bringToFront();
		mAddButton.setOnClickListener(MainActivity.this);

		mFragments.add(indexFragment);
		mFragments.add(officeFragment);
		// The plain Fragment keeps the list at five entries, so messages stay at index 3 and more
		// at index 4.
		mFragments.add(new Fragment());
		mFragments.add(messageFragment);
		mFragments.add(moreFragment);

		layout_menus = (RadioGroup) findViewById(R.id.layout_menus);

		fragmentTabAdapter = new FragmentTabAdapter(this, mFragments,
				R.id.viewPager_main_content, layout_menus);
		fragmentTabAdapter
				.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
					@Override
					public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
							int checkedId, int index) {
						// Sliding the side menu is turned off on the message tab (index 3), whose
						// fragment holds a web view. Sliding is turned back on for every other
						// tab.
						if (index == 3)
							sildingMenu.setCanScrollView(false);
						else
							sildingMenu.setCanScrollView(true);
					}
				});

		mIndexButton = (RadioButton) findViewById(R.id.btn_index);
		// Checking the index button selects the first tab at launch.
		mIndexButton.setChecked(true);

		// 考勤机分开,请求服务器是否有考勤
		PreferencesHelper.requestCheckDevice(this, this);

		// mTouchView covers the content while the menu is open. Tapping it reaches onClick, which
		// closes the menu.
		this.mTouchView.setOnClickListener(this);
	}

	/**
	 * 绑定事件
	 * 
	 * @throws Exception
	 */
	private void bindView() throws Exception {
		sildingMenu
				.setOnSildViewTuchLinstener(new SildingMenu.OnSildViewTuchLinstener() {
					@Override
					public void sildeViewTuchLinstener(Boolean isOpen) {
						// The cover is visible only while the menu is open, so a tap on the
						// content closes the menu instead of reaching the content.
						if (isOpen) {
							mTouchView.setVisibility(View.VISIBLE);
						} else {
							mTouchView.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * Built on the thread that creates the activity, so messages from update and CheckVersion are
	 * handled there. An exception in any case is printed and then ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 626001: // 请求服务器异常
					Toast.makeText(MainActivity.this, "请求服务器异常",
							Toast.LENGTH_LONG).show();
					break;
				case 626002: // 签名数据异常
					Toast.makeText(MainActivity.this, "签名数据异常",
							Toast.LENGTH_LONG).show();
					break;
				case 626003: // 响应数据不能为空
					Toast.makeText(MainActivity.this, "响应数据不能为空",
							Toast.LENGTH_LONG).show();
					break;
				case 110: // 新版本更新
					checkVersion.doNewVersionUpdate();
					break;
				case 626039:
					// 黑板报消息提示
					indexFragment.showPushMessage();
					break;
				case 626008:
					Toast.makeText(MainActivity.this, retMsg, Toast.LENGTH_SHORT)
							.show();
					break;

				// "1" means the school has a separate attendance device, so the index fragment
				// loads device data. Any other value loads today's attendance instead. Either way
				// the result is saved under CHECK_DEVICE.
				case CHECK_IS_HAVE_DIVDE:// 请求考勤机分开
					String have_device = (String) msg.obj;

					if (mEditor == null)
						mEditor = sharedPreferences.edit();

					if (have_device.equals("1")) {
						isHasAttDevice = true;
						indexFragment.loadAttendanceMachineData();// 刷新考勤机提示
						mEditor.putBoolean("CHECK_DEVICE", true);
						((IndexFragment) mFragments.get(0))
								.loadAttendanceMachineData();
					} else {
						isHasAttDevice = false;
						mEditor.putBoolean("CHECK_DEVICE", false);
						((IndexFragment) mFragments.get(0))
								.loadTodayAttence();
					}
					// commit writes to disk synchronously on this thread before the case ends.
					mEditor.commit();
					break;
				case CHECK_IS_HAVE_DIVDE_ERROR:// 请求考勤机分开

					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Only replies whose action is the attendance endpoint are handled. The text is URL-decoded as
	 * UTF-8 and parsed as JSON, and only ret_code "0000" goes on. Example: ret_code "0000" with
	 * ret_data holding have_device "1" posts CHECK_IS_HAVE_DIVDE with "1". Other exceptions, such
	 * as a null action or a missing key, post 626003, which shows the empty-response toast.
	 */
	@SuppressWarnings("static-access")
	public void update(Observable observable, Object data) {
		ServerResponseContent responseContent = (ServerResponseContent) data;
		try {
			if (responseContent.getAction().equals(
					"http://service.example/interface3.0/attence")) {
				try {
					if (responseContent.getResponseText() != null) {
						String responses = URLDecoder.decode(
								responseContent.getResponseText(), "UTF-8");

						if (responses != null && !"".equals(responses)) {
							net.sf.json.JSONObject jsonObject = net.sf.json.JSONObject
									.fromObject(responses);
							if (jsonObject.getString("ret_code").equals("0000")) {
								String retDataString = jsonObject
										.getString("ret_data");
								// ret_data arrives as a string holding its own JSON, so it is
								// parsed a second time.
								net.sf.json.JSONObject retData = net.sf.json.JSONObject
										.fromObject(retDataString);

								String have_device = retData
										.getString("have_device");
								Log.i("____CHECK_IS_HAVE_DIVDE", have_device
										+ "");

								// Passing the value through mHandler makes the fragment and
								// preference updates run on the handler's thread, not the
								// caller's.
								mHandler.sendMessage(mHandler.obtainMessage(
										CHECK_IS_HAVE_DIVDE, have_device));

							}
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = mHandler.obtainMessage(626003);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// On the message tab, a web view with history goes back one page and does not start
			// the exit countdown. Elsewhere, the first press shows the bottom bar and the add
			// button if they are hidden, shows a toast, and opens the exit window.
			if (isFirstRequstQuit) {
				if (fragmentTabAdapter.getCurrentTab() == 3) {
					MessageFragment messageFragment = (MessageFragment) this.mFragments
							.get(3);
					WebViewEx webView = messageFragment.browser;
					if (webView != null && webView.canGoBack()) {
						webView.goBack();
					} else {
						if (!mBottomLayout.isShown()) {
							mBottomLayout.setVisibility(View.VISIBLE);
							mAddButton.setVisibility(View.VISIBLE);
						}
						Toast.makeText(MainActivity.this, "再按一次返回键退出程序",
								Toast.LENGTH_SHORT).show();
						isFirstRequstQuit = false;
						// The reset thread sleeps 2000 ms. A second back press before it wakes
						// takes the else branch below and exits.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								isFirstRequstQuit = true;
							}
						}).start();
					}
				} else {
					if (!mBottomLayout.isShown()) {
						mBottomLayout.setVisibility(View.VISIBLE);
						mAddButton.setVisibility(View.VISIBLE);
					}
					Toast.makeText(MainActivity.this, "再按一次返回键退出程序",
							Toast.LENGTH_SHORT).show();
					isFirstRequstQuit = false;
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							isFirstRequstQuit = true;
						}
					}).start();
				}
			} else {
				// Pops the top fragment back-stack entry before the activity finishes.
				mFragmentManager.popBackStack(); // 退出Fragment
				this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_add_2:
				Intent intent = new Intent(this, AddActivity.class);
				startActivity(intent);
				break;
			case R.id.touchView:
				// The menu is toggled only when it is open, so a tap on the cover never opens it.
				if (sildingMenu.getOpen()) {
					sildingMenu.toggle();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode. 8801 and 8802 are result codes that carry a
		// ClassDynamicShowInfo under "classDynamicDetail".
		switch (resultCode) {
		case RESULT_OK:
			try {
				if (requestCode == 1) {
					if (null == mUploadMessage)
						return;
					// In this branch resultCode is RESULT_OK, so the result is the Uri from data,
					// or null when no data came back.
					Uri result = data == null || resultCode != RESULT_OK ? null
							: data.getData();
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
				super.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
				ActivitiesUtil.againLogin(MainActivity.this);
			}
			break;
		case RESULT_CANCELED:
			try {
				if (requestCode == 1) {
					if (null == mUploadMessage)
						return;
					// In this branch resultCode is never RESULT_OK, so the callback always gets
					// null.
					Uri result = data == null || resultCode != RESULT_OK ? null
							: data.getData();
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
				super.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
				ActivitiesUtil.againLogin(MainActivity.this);
			}
			break;
		case 8801: // 删除动态

			try {
				ClassDynamicShowInfo classDynamicInfo = (ClassDynamicShowInfo) data
						.getSerializableExtra("classDynamicDetail");
				// Finds the returned post by tid and stops at the first match. It removes the post
				// only when delFlag is "0", but redraws the list whenever a match is found. Both
				// return paths skip the break after the catch.
				if (indexFragment.getLocalDynamicMainList() != null
						&& indexFragment.getLocalDynamicMainList().size() > 0) {
					for (int i = 0; i < indexFragment
							.getLocalDynamicMainList().size(); i++) {
						ClassDynamicShowInfo classDynamicShowInfo = (ClassDynamicShowInfo) indexFragment
								.getLocalDynamicMainList().get(i);
						if (classDynamicShowInfo.getTid().equals(
								classDynamicInfo.getTid())) {
							if ("0".equals(classDynamicInfo.getDelFlag())) {
								indexFragment.getLocalDynamicMainList().remove(
										i);
							}
							indexFragment.showClassDynamicInfo();
							break;
						}
					}
					return;
				} else {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();

				ActivitiesUtil.againLogin(MainActivity.this);
			}
			break;
		case 8802: // 修改动态
			try {
				ClassDynamicShowInfo classDynamicInfo = (ClassDynamicShowInfo) data
						.getSerializableExtra("classDynamicDetail");
				if (indexFragment.getLocalDynamicMainList() != null
						&& indexFragment.getLocalDynamicMainList().size() > 0) {
					for (int i = 0; i < indexFragment
							.getLocalDynamicMainList().size(); i++) {
						ClassDynamicShowInfo classDynamicShowInfo = (ClassDynamicShowInfo) indexFragment
								.getLocalDynamicMainList().get(i);
						if (classDynamicShowInfo.getTid().equals(
								classDynamicInfo.getTid())) {
							// Removing and re-adding at the same index i keeps the edited post in
							// its old place in the list.
							indexFragment.getLocalDynamicMainList().remove(i);
							indexFragment.getLocalDynamicMainList().add(i,
									classDynamicInfo);
							indexFragment.showClassDynamicInfo();
							break;
						}
					}

					return;
				} else {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ActivitiesUtil.againLogin(MainActivity.this);
			}
			break;
		}
	}

	/**
	 * onActivityResult reads this callback and clears it after answering request code 1.
	 */
	public ValueCallback getmUploadMessage() {
		return mUploadMessage;
	}

	public void setmUploadMessage(ValueCallback mUploadMessage) {
		this.mUploadMessage = mUploadMessage;
	}

	public FragmentManager getmFragmentManager() {
		return mFragmentManager;
	}

	/**
	 * 请求服务器是否有考勤机
	 */
	private void requestCheckDevice(Observer observer, Context context) {
		// Builds a checkDevice request with the school id, signs it, and sends it to the
		// attendance endpoint. The given observer gets the reply, which update parses. Without a
		// network only a toast is shown and nothing is sent.
		if (NetworkHelper.isNetworkAvailable(context)) {
			String key = "checkDevice";
			JSONObject reqeustJson = Md5Util.organizeHead(key);// 请求头
			reqeustJson.put("school_id", LoginState.getsLoginResponseInfo()
					.getSchoolid());
			try {
				// If signing or sending throws, the error is printed and the observer gets no
				// reply.
				String requeMsg = Md5Util.doSign30(reqeustJson).toString();
				NetrequestServer netrequestServer = new NetrequestServer();
				netrequestServer.requestServer(
						"http://service.example/interface3.0/attence", requeMsg, observer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			PreferencesHelper.showToast(context, "请检查网络");
		}
	}

}
